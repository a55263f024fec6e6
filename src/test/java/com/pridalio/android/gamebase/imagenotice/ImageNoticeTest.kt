package com.pridalio.android.gamebase.imagenotice

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.navercorp.nng.android.sdk.awaitMain
import com.pridalio.android.gamebase.GamebaseWebViewActivity
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.activity.GamebaseDimmedActivity
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageNoticeTest {
    /**
     * JUnit makes a new test instance for each test method, so the caller, events and callback are
     * fresh in every test.
     */
    private val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val events = mutableListOf<String>()
    /**
     * Records the scheme and the error code joined by a space, and prints null for either one when
     * it is absent.
     */
    private val callback = ImageNoticeCallback { scheme, error -> events += "$scheme ${error?.code}" }

    /**
     * The image URL is built from the id, so a test can tell from the loaded URL which page is
     * showing. clickType and clickScheme default to null.
     */
    private fun page(id: Long, clickType: String? = null, clickScheme: String? = null) = ImageNoticeInfo.PageInfo(
        id, "https://notice.test/$id", ImageNoticeInfo.ImageInfo(600, 400), clickType, clickScheme)

    /** Starts the notices; returns the dimmed layer, which has started the first page. */
    private fun start(vararg pages: ImageNoticeInfo.PageInfo, config: ImageNoticeConfiguration = ImageNoticeConfiguration()) =
        showImageNotices(caller, ImageNoticeInfo(pages.toList(), 40), config, callback).let {
            // The caller's next started intent is the one showImageNotices sent. Building the
            // dimmed activity from it with setup() makes the layer start the first page at once.
            Robolectric.buildActivity(GamebaseDimmedActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        }

    /** Opens the page the dimmed layer started; unless [timeout], its web view starts loading. */
    private fun nextPage(dimmed: Activity, timeout: Boolean = false): Pair<Intent, ImageNoticeActivity> {
        // Each call takes one entry from the shadow's queue of started activities, so calls must
        // follow the order in which pages were started.
        val intent = shadowOf(dimmed).nextStartedActivityForResult.intent
        val notice = Robolectric.buildActivity(ImageNoticeActivity::class.java, intent).setup().get()
        // Calling onPageStarted by hand is what counts as the page starting to load. Skipping it
        // lets the configured timeout fire.
        if (!timeout) shadowOf(webView(notice)).webViewClient.onPageStarted(webView(notice), loadedUrl(notice), null)
        return intent to notice
    }

    private fun webView(notice: Activity) = notice.findViewById<WebView>(R.id.view_image_notice_webview)
    private fun loadedUrl(notice: Activity) = shadowOf(webView(notice)).lastLoadedUrl
    private fun tap(notice: Activity, url: String) =
        shadowOf(webView(notice)).webViewClient.shouldOverrideUrlLoading(webView(notice), url)
    /**
     * Feeds the notice's own result code and result intent back into the dimmed layer, as the
     * system would when the notice finishes.
     */
    private fun relay(dimmed: Activity, intent: Intent, notice: Activity) =
        shadowOf(dimmed).receiveResult(intent, shadowOf(notice).resultCode, shadowOf(notice).resultIntent)

    @Test
    fun showsTwoPagesInTurnAndDismissCloses() {
        val dimmed = start(page(1), page(2))
        val (intent1, first) = nextPage(dimmed)
        assertEquals("https://notice.test/1", loadedUrl(first))
        // The client consumes a dismiss tap (returns true) and finishes the page. events stays
        // empty because more pages remain.
        assertTrue(tap(first, "gamebase://dismiss"))
        assertTrue(first.isFinishing)
        relay(dimmed, intent1, first)

        val (intent2, second) = nextPage(dimmed)
        assertEquals("https://notice.test/2", loadedUrl(second))
        assertEquals(emptyList<String>(), events)
        tap(second, "gamebase://dismiss")
        relay(dimmed, intent2, second)
        // The callback fires only once, after the second and last page is dismissed, with no
        // scheme and no error, and then the layer finishes.
        assertEquals(listOf("null null"), events)
        assertTrue(dimmed.isFinishing)
    }

    @Test
    fun neverShowTodaySkipsTheNoticeOnTheNextStart() {
        // A never-show-today tap on page 1 finishes it. A fresh start with the same two pages then
        // opens page 2 first, so the choice lasts beyond the first run's activities.
        val (_, first) = nextPage(start(page(1), page(2)))
        assertTrue(tap(first, "gamebase://imagenotice?action=nevershowtoday"))
        assertTrue(first.isFinishing)

        val (_, again) = nextPage(start(page(1), page(2)))
        assertEquals("https://notice.test/2", loadedUrl(again))
    }

    @Test
    fun clickRunsCustomAndOpenUrl() {
        val click = "gamebase://imagenotice?action=click"
        // With autoCloseByCustomScheme set, a click on a custom page reports its scheme to the
        // callback. It then sends a closing call with no scheme and finishes the page.
        val (_, custom) = nextPage(start(page(3, "custom", "mygame://coupon"),
            config = ImageNoticeConfiguration(autoCloseByCustomScheme = true)))
        assertTrue(tap(custom, click))
        assertEquals(listOf("mygame://coupon null", "null null"), events)
        assertTrue(custom.isFinishing)

        // An openUrl click with an https scheme starts GamebaseWebViewActivity on that URL and
        // leaves the notice open.
        val (_, http) = nextPage(start(page(1, "openUrl", "https://event.test/a")))
        assertTrue(tap(http, click))
        val web = shadowOf(http).nextStartedActivity
        assertEquals(GamebaseWebViewActivity::class.java.name, web.component?.className)
        assertEquals("https://event.test/a", web.getStringExtra(GamebaseWebViewActivity.EXTRA_URL))
        assertFalse(http.isFinishing)

        // An openUrl click with a non-web scheme instead sends a browsable intent that carries
        // that URI as its data.
        val (_, other) = nextPage(start(page(2, "openUrl", "mygame://shop")))
        tap(other, click)
        val intent = shadowOf(other).nextStartedActivity
        assertEquals(Uri.parse("mygame://shop"), intent.data)
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE))
    }

    @Test
    fun closesWithError6901WhenThePageDoesNotStartLoadingInTime() {
        // The page uses a 100 ms timeout and never gets onPageStarted. The test waits through
        // awaitMain until events is non-empty, then expects exactly one entry, with no scheme and
        // error code 6901, and the page finishing.
        val (_, notice) = nextPage(start(page(1), config = ImageNoticeConfiguration(timeoutMs = 100)), timeout = true)
        awaitMain { events.isNotEmpty() }
        assertEquals(listOf("null 6901"), events)
        assertTrue(notice.isFinishing)
    }
}
