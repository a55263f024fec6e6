/*
 * Shows one image notice page in a WebView for a numbered session and reports how it closed to the
 * activity that launched it. onCreate reads the session index, footer height, current page JSON
 * and remaining pages from the intent, looks up the session's configuration in a shared map and
 * registers itself in a shared activity map. showImageNoticeWebView then parses the page, sizes
 * the layout, loads the page URL and starts a timeout job, which the page's load start cancels.
 * Links from the page dismiss the notice, hide it for today or run its click action. Dismissal,
 * back press and an HTTP error on the page URL all end in finishWithResult, which either passes
 * the remaining pages back or closes the session.
 */
package com.pridalio.android.gamebase.imagenotice

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseWebViewActivity
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.coroutine.CoroutineLauncher
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.uri.GamebaseUri
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * ImageNotice Activity.
 */
class ImageNoticeActivity : GamebaseWebViewActivity() {

    /**
     * Taken from configurationMap() by session index in onCreate. The timeout job dereferences it
     * with !!, so the session must have a configuration before a page is shown.
     */
    private var configuration: ImageNoticeConfiguration? = null

    /**
     *  Image Notice 정보
     */
    private var pageInfo: ImageNoticeInfo.PageInfo? = null

    /**
     *  이어서 보여줄 Image Notice 정보
     */
    private var restPageInfo: String? = null

    /**
     * The running timeout coroutine for the current load. It is null when no timer is pending, and
     * it is cancelled on load start, on reload, on finish and on destroy.
     */
    private var timeoutJob: Job? = null

    /**
     * 커스텀 스키마를 통해 창이 닫혀야 하는 지 여부입니다.
     */
    private var autoCloseByCustomScheme = false;

    /**
     * Footer height from the intent. It is reused when the layout is rebuilt and is passed on with
     * the remaining pages.
     */
    private var footerHeight = 0

    /**
     * Key into the shared callback, configuration and activity maps; -1 when the intent carries
     * none.
     */
    private var sessionIndex: Long = -1

    override fun onDestroy() {
        // Stops the timer so it cannot close notices after this activity is gone.
        cancelTimeoutJob()
        super.onDestroy()
    }

    override fun onWebViewReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        Logger.w(
            "ImgageNoticeHelper", """onWebViewReceivedError
URL : $failingUrl
ErrorCode : $errorCode
Description : $description"""
        )
    }

    override fun onWebViewReceivedHttpError(view: WebView, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        // WebResourceRequest.url needs API 21, so older devices ignore HTTP errors here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request != null) {
            // Only an error on the notice page itself closes it. Failing sub-resources such as
            // images or scripts are ignored.
            if (request.url.toString() == pageInfo?.path) {
                Logger.w(
                    "ImgageNoticeHelper", """onWebViewReceivedHttpError
URL : ${request.url}
StatusCode : ${errorResponse?.statusCode}"""
                )
                finishWithResult()
            }
        }
    }

    override fun onWebViewPageFinished(view: WebView, url: String?) {
        super.onWebViewPageFinished(view, url);
        // 페이지 로드가 끝나면 잠시 후 레이어 타입을 Software layer 로 변경한다.
        if (isPageLoadPending) {
            CoroutineLauncher.launchOn(Dispatchers.Main) {
                delay(1000)
                findViewById<WebView>(R.id.view_image_notice_webview)?.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            };
            isPageLoadPending = false;
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back acts like a dismiss link: the next pages are handed on or the session is closed.
        finishWithResult()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The layout is inflated again, and the page is shown again with the same footer height so
        // adjustLayout sizes it for the new configuration. This also reloads the URL and starts a
        // new timer.
        setContentView(R.layout.activity_image_notice)
        intent.getStringExtra("imageNoticeCurrentPageInfo")?.let {
            showImageNoticeWebView(it, footerHeight);
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        unregisterReceiver(receiver)

        setContentView(R.layout.activity_image_notice)
        sessionIndex = intent.getLongExtra("sessionIndex", -1L);
        footerHeight = intent.getIntExtra("imageFooterHeight", 0)

        // A missing entry leaves configuration null, which fails only when the timeout job reads
        // it.
        configuration = configurationMap().get()[sessionIndex]
        // Registers this activity under its session so other code holding the map can reach it.
        activityMap().get()[sessionIndex] = this
        restPageInfo = intent.getStringExtra("imageNoticeRestPageInfo")
        autoCloseByCustomScheme = intent.getBooleanExtra("autoCloseByCustomScheme", false)
        try {
            val systemUiVisibility = intent.getIntExtra("parentActivitySystemUiVisibility", -1)
            if (systemUiVisibility != -1) {
                val decorView = window.decorView
                // The parent activity's system UI flags are combined bitwise with the current
                // flags. A value of -1 means none was passed. Any failure is swallowed so the
                // notice still shows.
                decorView.systemUiVisibility = (decorView.systemUiVisibility or systemUiVisibility)
            }
        } catch (e: Exception) {
        }

        // Without this extra, nothing is loaded and no timer starts.
        intent.getStringExtra("imageNoticeCurrentPageInfo")?.let {
            showImageNoticeWebView(it, footerHeight);
        }
    }

    /**
     * 브라우저에서 로딩이 시작되면 타임아웃 타이머를 종료시킴
     */
    override fun onWebViewPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        timeoutJob?.cancel()
        super.onWebViewPageStarted(view, url, favicon);
    }

    override fun shouldOverrideUrlLoading2(view: WebView, url: String?): Boolean {
        Logger.d("ImgageNoticeHelper", "shouldOverrideUrlLoading($url)")
        val gamebaseUri = GamebaseUri(url)
        // Each check compares a parsed GamebaseUri with a fixed one. Any URL that matches none of
        // them falls through to the base class at the end.
        if (gamebaseUri == GamebaseUri("gamebase://dismiss")) {
            finishWithResult()
            return true
        }
        if (gamebaseUri == GamebaseUri("gamebase://imagenotice?action=nevershowtoday")) {
            pageInfo?.let {
                val imageNoticeId = it.imageNoticeId
                // An id of -1 is not stored as hidden, but the notice still closes.
                if (imageNoticeId != -1L) {
                    hideImageNoticeToday(imageNoticeId)
                }
            }
            finishWithResult()
            return true
        }
        if (gamebaseUri == GamebaseUri("gamebase://imagenotice?action=click")) {
            pageInfo?.let {
                val clickScheme = it.clickScheme
                // A null or empty click scheme does nothing and the notice stays open, yet the URL
                // is still reported as handled.
                if (clickScheme != null && clickScheme.isNotEmpty()) {
                    when (it.clickType) {
                        "openUrl" -> {
                            val clickSchemeUri = GamebaseUri(it.clickScheme)
                            // Only http and https targets open in the in-app web view; any other
                            // scheme is treated as an intent URI.
                            if (clickSchemeUri.scheme().equals("https", ignoreCase = true) ||
                                clickSchemeUri.scheme().equals("http", ignoreCase = true)
                            ) {
                                Gamebase.WebView.showWebView(this, it.clickScheme)
                            } else {
                                // Builds an Intent from an intent: style URI and strips the
                                // explicit component, the selector and every URI grant flag before
                                // launching it. Adding CATEGORY_BROWSABLE limits targets to
                                // activities that accept browsable links.
                                // A malformed URI, a missing handler or a refused launch is only
                                // logged, and the notice stays open.
                                try {
                                    val intent = Intent.parseUri(it.clickScheme, Intent.URI_INTENT_SCHEME)
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                    intent.component = null
                                    intent.selector = null
                                    // Clearing the four grant bits with and/inv keeps every other
                                    // flag the URI set, for example NEW_TASK, while dropping any
                                    // URI permission grant.
                                    intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                                            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                                            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
                                    startActivity(intent)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    Logger.w("ImgageNoticeHelper", "Can't start activity : ${it.clickScheme}\n${e.message}")
                                }
                            }
                        }
                        "custom" -> {
                            // Custom clicks go to the session's callback with the scheme string
                            // and a null error. A clickType other than openUrl or custom does
                            // nothing.
                            val callback = callbackMap().get()[sessionIndex]
                            callback?.onCallback(it.clickScheme, null)
                            if (autoCloseByCustomScheme) {
                                // With auto close on, all of the session's notices close with no
                                // error, instead of only this page.
                                closeImageNotices(null)
                            }
                        }
                    }
                }
            }
            // Every click URL is consumed so the WebView never navigates to it.
            return true
        }
        return super.shouldOverrideUrlLoading2(view, url)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Gamebase.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * closeImageNotices is called from the timeout coroutine, so it is moved onto the main thread
     * before it touches activities.
     */
    private suspend fun closeImageNoticesWithMainDispatcher(exception: GamebaseException?) {
        withContext(Dispatchers.Main) {
            closeImageNotices(exception)
        }
    }

    private fun showImageNoticeWebView(pageInfo: String, imageFooterHeight: Int) {
        // If the JSON does not parse to a PageInfo, nothing below runs: no layout change, no load
        // and no timer.
        this.pageInfo = JsonUtil.fromJson(pageInfo, ImageNoticeInfo.PageInfo::class.java)
        this.pageInfo?.let {
            val imageInfo = it.imageInfo
            adjustLayout(this, imageInfo.width, imageInfo.height, imageFooterHeight)

            val webView = findViewById<WebView>(R.id.view_image_notice_webview)
            if (webView != null) {
                // Remote debugging of WebView contents follows the SDK's debug mode.
                WebView.setWebContentsDebuggingEnabled(Gamebase.isDebugMode())
                initWebView(webView)
                webView.setBackgroundColor(Color.TRANSPARENT)
                // Turning off the wide viewport makes the page lay out at the view's own width,
                // which adjustLayout has set from the image size.
                webView.settings.useWideViewPort = false
                Logger.v("ImgageNoticeHelper", "ImageNoticeActivity.loadUrl(${it.path})")
                webView.loadUrl(it.path)

                // 타임아웃 시간 안에 타이머가 취소되지 않으면 이미지 공지를 닫는다.
                // A reload replaces the timer of the earlier load, which is cancelled first.
                cancelTimeoutJob()
                timeoutJob = CoroutineLauncher.launch {
                    try {
                        // The inner delay is twice the limit, so it never finishes first. For
                        // example, with timeoutMs 5000 the limit fires at 5000 ms unless
                        // onWebViewPageStarted cancels the job, and the notices close with error
                        // 6901.
                        withTimeout(configuration!!.timeoutMs) {
                            delay(configuration!!.timeoutMs * 2)
                        }
                    } catch (e: TimeoutCancellationException) {
                        closeImageNoticesWithMainDispatcher(
                            GamebaseError.newError(
                                "com.pridalio.android.gamebase.imagenotice.ImgageNoticeHelper",
                                6901,
                                e
                            )
                        )
                    } catch (e: Exception) {
                        // Any other exception from the timer also closes the notices, with code
                        // 6999.
                        closeImageNoticesWithMainDispatcher(
                            GamebaseError.newError(
                                "com.pridalio.android.gamebase.imagenotice.ImgageNoticeHelper",
                                6999,
                                e
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Always returns RESULT_OK; the extras tell the caller what comes next.
     */
    private fun finishWithResult() {
        cancelTimeoutJob()
        val intent = Intent()
        // restPageInfo holds the pages not yet shown.
        val restPages = parseRestPageInfo(restPageInfo)
        if (restPages.isNotEmpty()) {
            val bundle = createResultBundle(sessionIndex, footerHeight, restPages)
            // This flag in the result tells the caller to keep the session going and show the next
            // page from the bundle.
            bundle.putBoolean("keepActivityAlive", true)
            intent.putExtras(bundle)
        } else {
            // With no pages left the session ends here and the result intent stays empty.
            closeSession(sessionIndex)
        }

        setResult(RESULT_OK, intent)
        finish()
    }

    private fun cancelTimeoutJob() {
        timeoutJob?.cancel()
        // Setting the field to null stops a later cancel from acting on a job that has already
        // finished.
        timeoutJob = null
    }
}
