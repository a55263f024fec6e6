/*
 * Reports the screen size in pixels from the system resources' display metrics, through one shared
 * instance.
 */
package sdk.internal.base.core.common.screen

import android.content.res.Resources
import android.graphics.Point

/**
 * The current screen's size in pixels.
 */
class CurrentScreen private constructor() {

    fun size(): Point {
        // Metrics are read again on each call.
        val metrics = Resources.getSystem().displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }

    companion object {
        private val instance = CurrentScreen()

        @JvmStatic
        fun getInstance(): CurrentScreen? = instance
    }
}
