package com.pridalio.android.gamebase.imagenotice.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * The image notices to show: their pages in order, and the height (dp) of the footer each page
 * has below its image.
 */
data class ImageNoticeInfo @JvmOverloads constructor(
    val pageList: List<PageInfo>,
    val footerHeight: Int = 0
) : ValueObject() {

    /**
     * One notice page: its id (-1 when it has none), the page's URL, what a click on it does
     * ("openUrl" or "custom" with [clickScheme]), and the image's size.
     */
    data class PageInfo @JvmOverloads constructor(
        val imageNoticeId: Long,
        val path: String,
        val imageInfo: ImageInfo,
        val clickType: String? = null,
        val clickScheme: String? = null
    ) : ValueObject()

    /**
     * The size of a page's image. Being a data class, it compares by width and height, so pages
     * with equal fields compare equal.
     */
    data class ImageInfo(val width: Int, val height: Int)
}
