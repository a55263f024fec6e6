package com.navercorp.nng.android.sdk.api.entity.photo

/** An uploaded photo. */
data class PhotoUploadResponse(val url: String?, val width: Int, val height: Int)

/** The session key a photo upload is made with. */
data class UploadSessionKeyResponse(val sessionKey: String?)
