/*
 * Declares the moot banner request for one lounge as a GET on the moot API host over HTTPS,
 * returning the same BannerResponse type as the cafe and NNG banner services.
 */
package com.navercorp.nng.android.sdk.api.service.moot

import sdk.core.network.api.client.call.ApiCall
import sdk.core.network.api.client.call.Scheme
import com.navercorp.nng.android.sdk.api.Host
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import kotlin.jvm.JvmField
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MootBannerService {

    companion object {
        @JvmField
        val scheme = Scheme.HTTPS
        @JvmField
        val host = Host.MOOT_API
    }

    @GET("/plugHomes/{loungeNo}/banners")
    fun getBanners(
        @Path("loungeNo") loungeNo: Int,
        @Query("communityNo") communityNo: String
    ): ApiCall<BannerResponse>
}
