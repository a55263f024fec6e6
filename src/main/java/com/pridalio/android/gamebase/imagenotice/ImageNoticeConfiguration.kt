package com.pridalio.android.gamebase.imagenotice

/**
 * How image notices are shown: the dimmed layer's colour, the page load timeout, and whether a
 * "custom" click closes the notices.
 */
data class ImageNoticeConfiguration @JvmOverloads constructor(
    val backgroundColor: Int = 0x80000000.toInt(),
    val timeoutMs: Long = 5000L,
    val autoCloseByCustomScheme: Boolean = false
)
