/*
 * Checks that showWebView starts GamebaseWebViewActivity for the given URL, and that the
 * activity's first content child is a WebView with JavaScript on that has loaded that URL. The
 * started intent is replayed into Robolectric's activity builder, as the system would deliver it.
 * It also checks that closeWebView, called with the caller, finishes the activity once the main
 * looper has run.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GamebaseWebViewActivityTest {

    @Test
    fun showWebViewShowsTheUrlUntilClosed() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        Gamebase.WebView.showWebView(caller, "https://event.test/a")
        val intent = shadowOf(caller).nextStartedActivity
        val activity = Robolectric.buildActivity(GamebaseWebViewActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals("https://event.test/a", shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)

        Gamebase.WebView.closeWebView(caller)
        // The activity finishes only after the main looper is idled, so the finish is posted
        // rather than done inside closeWebView.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
