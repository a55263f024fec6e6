package nng.sdk.core.ui.widget.banner.page

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.navercorp.nng.android.sdk.api.entity.banner.BannerItem

/**
 * One banner page, showing its item's title. Banner images are not loaded.
 */
class BannerPage(context: Context) : TextView(context) {

    init {
        // Fills the page's parent in both directions, with the title centred.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        gravity = Gravity.CENTER
        setBackgroundColor(Color.DKGRAY)
        setTextColor(Color.WHITE)
    }

    fun bind(item: BannerItem) {
        // Only the title is shown. The rest of the item is not used.
        text = item.title
    }

    /**
     * Told of the page events of the pager that shows the pages.
     */
    interface PageCallback {
        /**
         * These mirror the pager's page-change events, so an implementer can forward them
         * unchanged.
         */
        fun onPageSelected(position: Int)

        fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

        fun onPageScrollStateChanged(state: Int)
    }
}
