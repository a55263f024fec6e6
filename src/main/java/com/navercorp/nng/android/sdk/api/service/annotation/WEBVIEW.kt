package com.navercorp.nng.android.sdk.api.service.annotation

import com.navercorp.nng.android.sdk.api.Host

/**
 * Marks a service method whose WebViewUrl is the request's URL on [value], built without sending it.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class WEBVIEW(val value: Host)
