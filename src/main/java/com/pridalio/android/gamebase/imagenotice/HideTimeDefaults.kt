package com.pridalio.android.gamebase.imagenotice

/**
 * Times for notices hidden with "never show today".
 */
internal object HideTimeDefaults {
    /** How long a "HIDE_24_HOURS" notice stays hidden. */
    const val HIDE_24_HOURS_MS = 24L * 60 * 60 * 1000

    /** The hide time of a notice hidden now. */
    fun defaultHideTimeMs(): Long = System.currentTimeMillis()
}
