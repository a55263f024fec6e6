package com.pridalio.android.gamebase.base.log

import android.util.Log

/**
 * Gamebase log output, written to logcat under the caller's tag.
 */
object Logger {
    /**
     * Each level passes straight to android.util.Log; there is no error level.
     */
    @JvmStatic
    fun v(tag: String, message: String) {
        Log.v(tag, message)
    }

    @JvmStatic
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

    @JvmStatic
    fun w(tag: String, message: String) {
        Log.w(tag, message)
    }
}
