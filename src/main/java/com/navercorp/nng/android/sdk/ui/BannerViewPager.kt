/*
 * Frame layout that holds a ViewPager2 paging through banners from a BannerAdapter in page mode.
 * The response data lives in the adapter, which lasts as long as this view. A new ViewPager2 is
 * built on each attach and passes its page events on to the optional callback.
 */
package com.navercorp.nng.android.sdk.ui

import nng.sdk.core.ui.widget.banner.BannerAdapter
import nng.sdk.core.ui.widget.banner.page.BannerPage
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse

class BannerViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    /**
     * Kept across attaches, so data set before attaching or between attaches is shown by each new
     * ViewPager2.
     */
    var listAdapter = BannerAdapter(BannerAdapter.Mode.PAGE)
    /**
     * Read at every page event, so it can be set or replaced at any time; while it is null, events
     * are dropped.
     */
    var viewPagerCallback: BannerPage.PageCallback? = null

    fun setFullResponseData(response: BannerResponse) {
        listAdapter.bannerResponse = response
    }



    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // A new ViewPager2 is added on every attach, so the one of an earlier attach is removed first.
        removeAllViews()
        addView(ViewPager2(context).apply {
            adapter = listAdapter

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    viewPagerCallback?.onPageSelected(position)
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    viewPagerCallback?.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageScrollStateChanged(state: Int) {
                    viewPagerCallback?.onPageScrollStateChanged(state)
                }
            })
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
