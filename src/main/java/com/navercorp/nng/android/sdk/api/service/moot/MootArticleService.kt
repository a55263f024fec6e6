/*
 * Declares the moot post page as a GET template on the moot API host over HTTPS. It returns a
 * WebViewUrl and is tagged WEBVIEW for the same host.
 */
package com.navercorp.nng.android.sdk.api.service.moot

import sdk.core.network.api.client.call.Scheme
import sdk.core.network.api.client.call.WebViewUrl
import com.navercorp.nng.android.sdk.api.Host
import com.navercorp.nng.android.sdk.api.service.annotation.WEBVIEW
import kotlin.jvm.JvmField
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MootArticleService {

    companion object {
        @JvmField
        val scheme = Scheme.HTTPS
        @JvmField
        val host = Host.MOOT_API
    }

    @WEBVIEW(Host.MOOT_API)
    @GET("/posts/{articleId}")
    fun getArticleUrl(
        @Path("articleId") articleId: Long,
        @Query("communityNo") communityNo: String
    ): WebViewUrl
}
