/*
 * Declares the cafe article page as a GET path template on the cafe API host over HTTPS. It
 * returns a WebViewUrl rather than an ApiCall and is tagged WEBVIEW for the same host.
 */
package com.navercorp.nng.android.sdk.api.service.cafe

import sdk.core.network.api.client.call.Scheme
import sdk.core.network.api.client.call.WebViewUrl
import com.navercorp.nng.android.sdk.api.Host
import com.navercorp.nng.android.sdk.api.service.annotation.WEBVIEW
import kotlin.jvm.JvmField
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface CafeArticleService {

    companion object {
        @JvmField
        val scheme = Scheme.HTTPS
        @JvmField
        val host = Host.CAFE_API
    }

    @WEBVIEW(Host.CAFE_API)
    @GET("/glink/glink_open/v2/articles/{articleId}")
    fun getArticleUrl(
        @Path("articleId") articleId: Long,
        @Query("puuid") puuid: String,
        @Query("cafeId") cafeId: String
    ): WebViewUrl

}
