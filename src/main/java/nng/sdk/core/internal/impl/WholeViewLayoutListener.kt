package nng.sdk.core.internal.impl

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Keeps [wholeView] inside the window's visible frame, so that the page stays above the soft keyboard:
 * on each layout its height becomes the visible height below its top.
 */
class WholeViewLayoutListener(private val wholeView: View) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Starts at -1, so the first layout always applies a height.
     */
    private var usableHeight = -1

    override fun onGlobalLayout() {
        val visible = Rect()
        wholeView.getWindowVisibleDisplayFrame(visible)
        val location = IntArray(2)
        wholeView.getLocationInWindow(location)
        // The visible height below the view's top. For example, a frame bottom of 1200 and a top
        // at 300 give 900.
        val height = visible.bottom - location[1]
        // Only a change sets the height. Requesting a layout on every call would trigger this
        // listener again in a loop.
        if (height != usableHeight) {
            usableHeight = height
            wholeView.layoutParams.height = height
            wholeView.requestLayout()
        }
    }
}
