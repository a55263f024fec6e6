package link.sdk.internal.core.runtime.network.api

import com.google.gson.Gson
import com.navercorp.nng.android.sdk.api.service.annotation.WEBVIEW
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import sdk.core.network.api.client.call.ApiCall
import sdk.core.network.api.client.call.WebViewUrl
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * What a host's calls are made with: the [gson] that parses its replies and errors, and the call
 * adapters for [ApiCall] and, on `@WEBVIEW` methods, [WebViewUrl] (the request's URL, never sent).
 */
class ApiCallSupporter(val gson: Gson) : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        val rawType = getRawType(returnType)
        // WebViewUrl is adapted only on methods annotated @WEBVIEW. Elsewhere it falls through,
        // and another factory must handle it.
        if (rawType == WebViewUrl::class.java && annotations.any { it is WEBVIEW }) {
            return object : CallAdapter<ResponseBody, WebViewUrl> {
                override fun responseType(): Type = ResponseBody::class.java

                /**
                 * Only the built request's URL is read. The call itself is never executed.
                 */
                override fun adapt(call: Call<ResponseBody>) = WebViewUrl(call.request().url().toString())
            }
        }
        // Returning null lets Retrofit ask the next adapter factory.
        if (rawType != ApiCall::class.java) {
            return null
        }
        // The reply type is ApiCall's type argument, so ApiCall<BannerResponse> parses
        // BannerResponse. A raw ApiCall fails this cast.
        val responseType = getParameterUpperBound(0, returnType as ParameterizedType)
        return object : CallAdapter<Any, ApiCall<Any>> {
            override fun responseType(): Type = responseType

            // Needs a callback executor set on the Retrofit, as ServiceFactory does. Without one
            // the !! throws.
            override fun adapt(call: Call<Any>) = ApiCall(call, gson, retrofit.callbackExecutor()!!)
        }
    }
}
