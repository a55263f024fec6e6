/*
 * Declares three page URLs on the NNG web host over HTTPS, each tagged WEBVIEW and returning a
 * WebViewUrl: a single feed, the lounge home and one board. All three start with
 * /inapp_lounge/{loungeId}; the feed and board URLs add one more segment after it.
 */
package com.navercorp.nng.android.sdk.api.service.nng

import sdk.core.network.api.client.call.Scheme
import sdk.core.network.api.client.call.WebViewUrl
import com.navercorp.nng.android.sdk.api.Host
import com.navercorp.nng.android.sdk.api.service.annotation.WEBVIEW
import kotlin.jvm.JvmField
import retrofit2.http.GET
import retrofit2.http.Path

interface NNGCommunityWebService {

    companion object {
        @JvmField
        val scheme = Scheme.HTTPS
        @JvmField
        val host = Host.NNG_WEB
    }

    @WEBVIEW(Host.NNG_WEB)
    @GET("/inapp_lounge/{loungeId}/now/{feedId}")
    fun getArticleUrl(
        @Path("loungeId") loungeId: String,
        @Path("feedId") feedId: Long
    ): WebViewUrl

    @WEBVIEW(Host.NNG_WEB)
    @GET("/inapp_lounge/{loungeId}")
    fun getHomeUrl(
        @Path("loungeId") loungeId: String
    ): WebViewUrl

    @WEBVIEW(Host.NNG_WEB)
    @GET("/inapp_lounge/{loungeId}/board/{boardId}")
    fun getBoardUrl(
        @Path("loungeId") loungeId: String,
        @Path("boardId") boardId: Int
    ): WebViewUrl

}
