/*
 * Measures, lays out and draws the SDK's custom views directly in a Robolectric activity, without
 * inflating any layout, to check their sizing, clipping and event handling with concrete numbers.
 * Attributes that would come from XML are built with Robolectric's attribute set builder, and
 * sizes are given as exact measure specs through exactly. The banner pager test attaches the
 * pager, detaches it and attaches it again, then drives its inner ViewPager2 and adapter by hand.
 */
package com.navercorp.nng.android.sdk

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.View.MeasureSpec
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.navercorp.nng.android.sdk.api.entity.banner.BannerGroup
import com.navercorp.nng.android.sdk.api.entity.banner.BannerItem
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import com.navercorp.nng.android.sdk.api.util.progress.NNGProgressBar
import com.navercorp.nng.android.sdk.ui.BannerViewPager
import com.navercorp.nng.android.sdk.ui.custom.AspectRatioFrameLayout
import com.navercorp.nng.android.sdk.ui.custom.IndicatorView
import com.navercorp.nng.android.sdk.ui.custom.PriorityLinearLayout
import com.navercorp.nng.android.sdk.ui.custom.QuickHeaderView
import com.navercorp.nng.android.sdk.ui.custom.RoundRectFrameLayout
import nng.sdk.core.ui.widget.banner.page.BannerPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * An EXACTLY spec offers the view exactly size pixels in that dimension.
     */
    private fun exactly(size: Int) = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)

    @Test
    fun aspectRatioLayoutSizesFromItsXmlAttributes() {
        // A 2:1 ratio: with the default aspect type the width of 200 is kept and the height
        // becomes 200 / 2 = 100, ignoring the offered 300.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.horizontalRatio, "2").addAttribute(R.attr.verticalRatio, "1").build()
        val layout = AspectRatioFrameLayout(activity, attrs)
        layout.measure(exactly(200), exactly(300))
        assertEquals(200 to 100, layout.measuredWidth to layout.measuredHeight)
        // With aspectType 1 the height of 100 is kept and the width becomes 100 * 2 = 200,
        // ignoring the offered 900.
        layout.aspectType = 1
        layout.measure(exactly(900), exactly(100))
        assertEquals(200 to 100, layout.measuredWidth to layout.measuredHeight)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun roundRectClipsItsChildrenToTheRoundedCorners() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.corner_radius, "20px").build()
        val layout = RoundRectFrameLayout(activity, attrs)
        layout.addView(View(activity).apply { setBackgroundColor(Color.RED) })
        layout.setPadding(20, 0, 0, 0)
        layout.measure(exactly(100), exactly(100))
        layout.layout(0, 0, 100, 100)
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        layout.draw(Canvas(bitmap))
        assertEquals(Color.RED, bitmap.getPixel(50, 50))
        assertEquals(Color.RED, bitmap.getPixel(90, 50))
        // Pixel (21, 1) is transparent. If the clip started at x = 0, this pixel would lie inside
        // the rounding circle centered at (20, 20). From the padded edge, the corner circle's
        // center is (40, 20), about 26.9 px away from (21, 1), beyond the 20 px radius. The result
        // therefore fits a clip rect that starts at the padding.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(21, 1))
    }

    @Test
    fun priorityLayoutClampsItsWeightedChildToTheSpaceLeft() {
        // The children ask for 120, 150 (weighted) and 80 of 300 px. The weighted child gets what
        // is left, 300 - 120 - 80 = 100, instead of its 150. With the first child at 250, the
        // remainder 300 - 250 - 80 is negative and is clamped to 0.
        val layout = PriorityLinearLayout(activity, null)
        val weighted = View(activity)
        layout.addView(View(activity), LinearLayout.LayoutParams(120, 10))
        layout.addView(weighted, LinearLayout.LayoutParams(150, 10, 1f))
        layout.addView(View(activity), LinearLayout.LayoutParams(80, 10))
        layout.measure(exactly(300), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        assertEquals(100, weighted.measuredWidth)
        layout.getChildAt(0).layoutParams = LinearLayout.LayoutParams(250, 10)
        layout.measure(exactly(300), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        assertEquals(0, weighted.measuredWidth)
    }

    @Test
    fun indicatorKeepsOneDotPerPage() {
        val indicator = IndicatorView(activity, null)
        indicator.updateIndicators(1, 3)
        // Updating twice with 3 pages still leaves 3 dots, not 6.
        indicator.updateIndicators(1, 3)
        assertEquals(3, indicator.childCount)
        indicator.onPageSelected(2)
        assertTrue(indicator.getChildAt(2).isSelected && !indicator.getChildAt(1).isSelected)
        indicator.setIndicatorVisible(true)
        assertEquals(View.VISIBLE, indicator.visibility)
        // With zero pages the indicator stays GONE even when it is asked to be visible.
        indicator.updateIndicators(0, 0)
        indicator.setIndicatorVisible(true)
        assertEquals(View.GONE, indicator.visibility)
    }

    @Test
    fun listScrollMovesTheQuickHeader() {
        val header = QuickHeaderView(activity, null)
        header.layout(0, 0, 100, 50)
        val list = RecyclerView(activity)
        // Scroll deltas add up into a negative translation, clamped to the header height of 50. A
        // delta of 30 gives -30; a further 100 would reach -130 and stops at -50; then -80 gives
        // -50 + 80 = 30, which is clamped to 0.
        header.onScrollListener.onScrolled(list, 0, 30)
        assertEquals(-30f, header.translationY)
        header.onScrollListener.onScrolled(list, 0, 100)
        assertEquals(-50f, header.translationY)
        header.onScrollListener.onScrolled(list, 0, -80)
        assertEquals(0f, header.translationY)
    }

    @Test
    fun bannerPagerShowsAPagePerItemAndForwardsPageEvents() {
        val pager = BannerViewPager(activity, null)
        // Only the title is set; the copy below changes it to "second".
        val item = BannerItem("first", null, 0, 0, null, 0, null, 0, null, null)
        // Two groups, with one and two items, flatten into three pages in order: first, second,
        // first. That is why page 1 binds "second".
        pager.setFullResponseData(BannerResponse(BannerResponse.TypeLayout.LANDSCAPE, BannerResponse.TypeTemplate.DUAL, listOf(
            BannerGroup(BannerGroup.TypeBanner.IMAGE_DUAL_MAIN, listOf(item)),
            BannerGroup(BannerGroup.TypeBanner.IMAGE_DUAL_SUB, listOf(item.copy(title = "second"), item)))))
        val selected = mutableListOf<Int>()
        pager.viewPagerCallback = object : BannerPage.PageCallback {
            override fun onPageSelected(position: Int) { selected += position }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        }
        activity.setContentView(pager)
        activity.setContentView(View(activity))
        activity.setContentView(pager)
        val viewPager = pager.getChildAt(0) as ViewPager2
        // Attaching, detaching and attaching again must not add a second inner ViewPager2.
        assertEquals(1, pager.childCount)
        assertEquals(3, viewPager.adapter!!.itemCount)
        // Selecting page 1 without animation reaches the callback set through viewPagerCallback.
        viewPager.setCurrentItem(1, false)
        assertEquals(1, selected.last())
        val holder = viewPager.adapter!!.createViewHolder(viewPager, 0)
        @Suppress("UNCHECKED_CAST")
        (viewPager.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, 1)
        assertEquals("second", (holder.itemView as TextView).text)
    }

    @Test
    fun progressBarSpinsWithTheLoadingDrawable() {
        // Right after construction the bar is indeterminate and already has its drawable.
        val bar = NNGProgressBar(activity, null)
        assertTrue(bar.isIndeterminate)
        assertNotNull(bar.indeterminateDrawable)
    }
}
