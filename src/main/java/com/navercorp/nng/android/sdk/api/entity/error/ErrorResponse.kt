/*
 * Holds a server error parsed by Gson, which accepts either "errorCode" or "code" and either
 * "errorMessage" or "message" as key names.
 */
package com.navercorp.nng.android.sdk.api.entity.error

import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName(value = "errorCode", alternate = ["code"])
    val errorCode: Int,
    @SerializedName(value = "errorMessage", alternate = ["message"])
    val errorMessage: String,
    val contents: Any?
)
