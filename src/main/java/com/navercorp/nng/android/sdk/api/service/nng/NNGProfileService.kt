/*
 * Declares one argument-free GET on the NNG API host over HTTPS that returns the user id as an
 * ApiCall of String, using the same companion scheme and host fields as every service interface
 * here.
 */
package com.navercorp.nng.android.sdk.api.service.nng

import sdk.core.network.api.client.call.ApiCall
import sdk.core.network.api.client.call.Scheme
import com.navercorp.nng.android.sdk.api.Host
import kotlin.jvm.JvmField
import retrofit2.http.GET

interface NNGProfileService {

    companion object {
        @JvmField
        val scheme = Scheme.HTTPS
        @JvmField
        val host = Host.NNG_API
    }

    @GET("/nng_main_sdk/nng_naver_sdk/nng_main/v1/profile/getMyUserId")
    fun getUserId(): ApiCall<String>

}
