/*
 * Drives InAppBrowserActivity under Robolectric through one session. It checks that the URL extra
 * is loaded and that the progress bar follows page start, progress and finish. It then checks that
 * the layout listener sizes the page, that Back walks the web history instead of closing, and that
 * a tap on the close button finishes the activity.
 */
package com.navercorp.nng.android.sdk

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InAppBrowserActivityTest {

    @Test
    fun loadsTheUrlShowsProgressWalksBackAndCloses() {
        val activity = Robolectric.buildActivity(InAppBrowserActivity::class.java,
            Intent().putExtra("URL", "https://page.example/a")).setup().get()
        // Views are reached by child index: the content's first child is a root whose child 0 is
        // the page column and child 1 the close button. A change in the activity's layout breaks
        // these casts.
        val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val wholeView = root.getChildAt(0) as LinearLayout
        val progress = wholeView.getChildAt(0) as ProgressBar
        // Inside the column the progress bar comes first and the web view second.
        val webView = wholeView.getChildAt(1) as WebView
        val web = shadowOf(webView)
        assertEquals("https://page.example/a", web.lastLoadedUrl)

        // The clients that the shadow holds are called directly; no page actually loads.
        web.webViewClient.onPageStarted(webView, "https://page.example/a", null)
        web.webChromeClient.onProgressChanged(webView, 40)
        assertEquals(View.VISIBLE to 40, progress.visibility to progress.progress)
        web.webViewClient.onPageFinished(webView, "https://page.example/a")
        assertEquals(View.GONE, progress.visibility)

        // Runs a global layout pass by hand, so the activity's layout listener sets a height on
        // the page column.
        activity.window.decorView.viewTreeObserver.dispatchOnGlobalLayout()
        assertTrue(wholeView.layoutParams.height > 0)

        // With history available, Back is consumed and goes back once rather than finishing the
        // activity.
        web.setCanGoBack(true)
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(1, web.goBackInvocations)
        assertFalse(activity.isFinishing)
        val close = root.getChildAt(1) as ImageView
        // The button must be laid out with a size. The tap is sent to the root at half the
        // button's width and height, so it lands on the button only while the button sits at the
        // root's top-left corner.
        assertTrue(close.width > 0 && close.height > 0)
        val x = close.width / 2f
        val y = close.height / 2f
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
        // A view posts its click to the main looper on ACTION_UP, so the looper is drained before
        // checking that the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
