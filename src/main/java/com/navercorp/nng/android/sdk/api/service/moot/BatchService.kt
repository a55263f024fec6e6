/*
 * Declares a POST to /batch on the moot API host that sends a JSON array body and returns a plain
 * Retrofit Call.
 */
package com.navercorp.nng.android.sdk.api.service.moot

import sdk.core.network.api.client.call.Scheme
import com.google.gson.JsonArray
import com.navercorp.nng.android.sdk.api.Host
import kotlin.jvm.JvmField
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface BatchService {

    companion object {
        @JvmField
        val scheme = Scheme.HTTPS
        @JvmField
        val host = Host.MOOT_API
    }

    @POST("/batch")
    fun getBanners(
        @Body payload: JsonArray
    ): Call<List<Any>>
}
