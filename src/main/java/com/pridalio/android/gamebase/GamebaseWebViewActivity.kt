/*
 * Shows the URL passed in EXTRA_URL in a web view with JavaScript enabled, and finishes when the
 * ACTION_CLOSE broadcast arrives. onCreate registers the close receiver before it loads anything
 * and onDestroy unregisters it, so the receiver lives as long as the activity. initWebView wires a
 * WebViewClient whose callbacks all go to open hooks, so a subclass can react to page loads and
 * errors without writing its own client. The only hook with a default body is
 * onWebViewPageStarted, which sets isPageLoadPending.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Shows the URL it is started with in a web view. Subclasses get the web view's events through the
 * onWebView* hooks and [shouldOverrideUrlLoading2].
 */
open class GamebaseWebViewActivity : Activity() {

    /** True from the start of a page load until a subclass has handled its end. */
    protected var isPageLoadPending = false

    /** Finishes this activity when [Gamebase.WebView.closeWebView] is called. */
    protected val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Checking the action means no other intent delivered to this receiver can close the
            // activity.
            if (intent.action == ACTION_CLOSE) finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = IntentFilter(ACTION_CLOSE)
        // On API 33 and later the receiver is registered as not exported, so only broadcasts from
        // this app reach it, such as the one closeWebView sends with setPackage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter)
        }

        // Without the URL extra no web view is made and the activity shows no content, but the
        // receiver is still registered, so a close broadcast can still finish it.
        intent.getStringExtra(EXTRA_URL)?.let { url ->
            val webView = WebView(this)
            setContentView(webView)
            // The client is set before loadUrl so the hooks also get the first page's events.
            initWebView(webView)
            webView.loadUrl(url)
        }
    }

    override fun onDestroy() {
        try {
            // Unregistering an unknown receiver throws IllegalArgumentException, which is caught
            // so that onDestroy always reaches super.
            unregisterReceiver(receiver)
        } catch (e: IllegalArgumentException) {
            // A subclass has unregistered it already.
        }
        super.onDestroy()
    }

    @Suppress("SetJavaScriptEnabled")
    protected fun initWebView(webView: WebView) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Each callback is passed on unchanged to the matching open hook below.
        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String?) = shouldOverrideUrlLoading2(view, url)

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) = onWebViewPageStarted(view, url, favicon)

            override fun onPageFinished(view: WebView, url: String?) = onWebViewPageFinished(view, url)

            @Deprecated("Deprecated in Java")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) =
                onWebViewReceivedError(view, errorCode, description, failingUrl)

            // Called for HTTP error statuses on any resource the page loads, not only the main
            // page.
            override fun onReceivedHttpError(view: WebView, request: WebResourceRequest?, errorResponse: WebResourceResponse?) =
                onWebViewReceivedHttpError(view, request, errorResponse)
        }
    }

    /** Returns true when the URL is handled here and the web view must not load it. */
    protected open fun shouldOverrideUrlLoading2(view: WebView, url: String?): Boolean = false

    protected open fun onWebViewPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        // Subclasses that override this hook must call super to keep this flag set.
        isPageLoadPending = true
    }

    protected open fun onWebViewPageFinished(view: WebView, url: String?) {}

    protected open fun onWebViewReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {}

    protected open fun onWebViewReceivedHttpError(view: WebView, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {}

    companion object {
        const val EXTRA_URL = "com.pridalio.android.gamebase.webview.URL"
        const val ACTION_CLOSE = "com.pridalio.android.gamebase.webview.CLOSE"
    }
}
