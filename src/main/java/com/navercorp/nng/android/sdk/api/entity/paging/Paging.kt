package com.navercorp.nng.android.sdk.api.entity.paging

import java.io.Serializable

/** Where a page stands in a list. */
data class Paging(val offset: Int, val limit: Int, val hasNext: Boolean) : Serializable
