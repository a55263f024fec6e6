package com.navercorp.nng.android.sdk.api.entity.statics

/** The log upload: who sends ([client]) and the kept [events]. */
data class JackpotBody(val client: Map<String, String>, val events: List<Map<String, String>>)

/** The log server's reply. */
data class JackpotResponse(val code: Int, val message: String?)
