/*
 * Declares two GET requests on the NNG API host over HTTPS. Both take a loungeId query and both
 * return an ApiCall of BannerResponse; one reads the banners path and the other the downtime path.
 */
package com.navercorp.nng.android.sdk.api.service.nng

import sdk.core.network.api.client.call.ApiCall
import sdk.core.network.api.client.call.Scheme
import com.navercorp.nng.android.sdk.api.Host
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import kotlin.jvm.JvmField
import retrofit2.http.GET
import retrofit2.http.Query

interface NNGBannerService {

    companion object {
        @JvmField
        val scheme = Scheme.HTTPS
        @JvmField
        val host = Host.NNG_API
    }

    @GET("/nng_main_sdk/nng_main_sdk/sdk/v1/banners")
    fun getBanners(
        @Query("loungeId") loungeId: String
    ): ApiCall<BannerResponse>

    @GET("/nng_main_sdk/nng_main_sdk/sdk/v1/downtime")
    fun getSorryBanners(
        @Query("loungeId") loungeId: String
    ): ApiCall<BannerResponse>
}
