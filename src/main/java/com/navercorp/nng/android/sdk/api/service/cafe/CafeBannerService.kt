/*
 * Declares the cafe banner request as a GET on the cafe API host over HTTPS, with puuid and cafeId
 * as query parameters, returning an ApiCall of BannerResponse.
 */
package com.navercorp.nng.android.sdk.api.service.cafe

import sdk.core.network.api.client.call.ApiCall
import sdk.core.network.api.client.call.Scheme
import com.navercorp.nng.android.sdk.api.Host
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import kotlin.jvm.JvmField
import retrofit2.http.GET
import retrofit2.http.Query

interface CafeBannerService {

    companion object {
        /**
         * JvmField exposes scheme and host as plain static fields, so Java code can read them
         * without the Companion accessor.
         */
        @JvmField
        val scheme = Scheme.HTTPS
        @JvmField
        val host = Host.CAFE_API
    }

    @GET("/glink/glink_open/v2/banners")
    fun getBanners(
        @Query("puuid") puuid: String,
        @Query("cafeId") cafeId: String
    ): ApiCall<BannerResponse>
}
