/*
 * Shows a full-screen in-app browser for the address passed in the launching intent's "URL" extra.
 * setupViews builds the whole view tree in code: a vertical layout holds a thin horizontal
 * progress bar above the WebView, and it sits inside a RelativeLayout with a close image drawn on
 * top. Two inner clients share the progress bar. The page client shows it when a page starts and
 * hides it on finish or on a main-frame error, while the chrome client feeds it the load
 * percentage. The back key walks the WebView's history first, and the lifecycle callbacks pause,
 * resume and finally detach and destroy the WebView.
 */
package com.navercorp.nng.android.sdk

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.RelativeLayout.LayoutParams
import nng.sdk.core.internal.impl.WholeViewLayoutListener

/**
 * Implements OnClickListener so the close button can hand its clicks to the activity itself.
 */
class InAppBrowserActivity : Activity(), View.OnClickListener {
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    private lateinit var closeButton: ImageView
    private lateinit var wholeView: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        // wholeView is lateinit and only assigned inside setupViews, so the listener must be
        // attached after that call.
        wholeView.viewTreeObserver.addOnGlobalLayoutListener(WholeViewLayoutListener(wholeView))
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupViews() {
        // requestWindowFeature has to run before setContentView, which is called further down in
        // this method; calling it after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        progressBar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal)
        // The height of 5 is in raw pixels, not dp, so the bar's thickness changes with screen
        // density.
        progressBar.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 5)
        progressBar.visibility = View.GONE
        // A maximum of 100 matches the 0–100 range that WebChromeClient reports to
        // onProgressChanged.
        progressBar.max = 100

        webView = WebView(this)
        // Weight 1 lets the WebView take all the space left below the progress bar inside the
        // vertical wholeView.
        webView.layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f)

        with(webView.settings) {
            domStorageEnabled = true
            javaScriptEnabled = true
        }

        // user agent 에서 wv 문자열을 제거
        val userAgentString = webView.settings.userAgentString
        // replace removes every occurrence of " wv", so "Android 10; wv)" becomes "Android 10;)".
        webView.settings.userAgentString = userAgentString.replace(" wv", "")

        // 스크롤 바 처리
        webView.setVerticalScrollbarOverlay(true)
        // Scrollbars are drawn over the page content instead of taking width or height from it.
        webView.setHorizontalScrollbarOverlay(true)

        // 웹뷰 이벤트 클라이언트
        webView.webViewClient = PageStateClient()
        // 웹뷰 프로그레스 클라이언트
        webView.webChromeClient = ProgressChromeClient()
        // 화면 줌 여부 (아래 두 조건을 true 주어야 zoom 가능)
        webView.settings.setSupportZoom(true)
        webView.settings.builtInZoomControls = true // 화면을 손가락으로 두 번 tab 하거나 pinch in/out 해서 zoom in/out 가능.

        webView.settings.displayZoomControls = false // zoom control 을 나타내지 않음. (pinch to zoom in/out 만 적용됨.)

        // Together with useWideViewPort, this opens a page zoomed out so its full width fits the
        // screen.
        webView.settings.loadWithOverviewMode = true

        webView.settings.useWideViewPort = true

        // 웹뷰가 JavaScript를 사용할 수 있도록 설정
        webView.settings.javaScriptEnabled = true

        webView.settings.allowUniversalAccessFromFileURLs = false

        webView.settings.allowFileAccessFromFileURLs = false

        webView.settings.databaseEnabled = true

        webView.settings.domStorageEnabled = true

        closeButton = ImageView(this)
        closeButton.setImageResource(R.drawable.close_button)
        closeButton.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        closeButton.isClickable = true
        closeButton.setOnClickListener(this)

        // layout for a webview and progressbar
        wholeView = LinearLayout(this)
        wholeView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        wholeView.orientation = LinearLayout.VERTICAL
        wholeView.addView(progressBar)
        wholeView.addView(webView)

        // layout for everything
        val layout = RelativeLayout(this)
        layout.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        layout.addView(wholeView)
        // It is added after wholeView so it draws above it; with no alignment rules, both start at
        // the top-left corner.
        layout.addView(closeButton)

        setContentView(layout)

        // # intent에서 url get
        val url = intent.getStringExtra("URL")

        // # webview 설정
        webView.loadUrl(url)
    }

    override fun onClick(view: View) {
        // Any click on a view registered with this listener closes the activity, and only
        // closeButton registers it.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is stopped and removed from the view hierarchy before destroy, because
        // destroy is meant for a WebView that is no longer attached.
        webView.stopLoading()

        // As built in setupViews, this parent is wholeView.
        val parent = webView.parent as ViewGroup
        parent.removeView(webView) // webview layout에서 제거
        wholeView.removeView(webView) // web layout에서 제거
        webView.removeAllViews() // webview에 붙어 있는 view 전부 제거
        webView.destroy() // 이후에 WebView 접근해도 아무 기능을 하지 않는다.
    }

    /**
     * While there is history, each back press steps back one page; once there is none, the
     * Activity's default back handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    inner class PageStateClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            progressBar.visibility = View.GONE
        }

        override fun onPageStarted(view: WebView, url: String, facIcon: Bitmap?) {
            super.onPageStarted(view, url, facIcon)
            progressBar.visibility = View.VISIBLE
        }

        /**
         * This callback also fires for failed subresources; only a main-frame error hides the bar.
         */
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            if (request.isForMainFrame) progressBar.visibility = View.GONE
            super.onReceivedError(view, request, error)
        }
    }

    inner class ProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // newProgress is 0–100, which fits the bar's max of 100.
            progressBar.progress = newProgress
        }
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers applies process-wide, resuming JavaScript timers for every WebView, not
        // just this one.
        webView.resumeTimers()
        webView.onResume()
    }
}
