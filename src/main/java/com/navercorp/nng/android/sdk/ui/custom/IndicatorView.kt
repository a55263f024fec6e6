/*
 * Shows a centered horizontal row of 7dp dots for a pager and marks the current page's dot as
 * selected. updateIndicators builds the dots for a count, and onPageSelected only moves the
 * selection among existing dots. So until the first updateIndicators call, there is nothing to
 * select. With a count of zero, the view stays GONE whatever visibility is asked for.
 */
package com.navercorp.nng.android.sdk.ui.custom

import sdk.internal.base.core.common.ui.indicator.PageIndicator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.bishopsoft.Presto.SDK.Presto

class IndicatorView(
    context: Context?,
    attrs: AttributeSet?
) : LinearLayout(context, attrs), PageIndicator.Listener {

    var maxIndicator = 0
    /**
     * Read only when dots are built, so a change shows after the next updateIndicators.
     */
    var indicatorBackgroundResId = Presto.getNSy("F99A646079C94F7434A313816481E20A")

    init {
        initView()
    }

    override fun setIndicatorVisible(visible: Boolean) {
        if (maxIndicator <= 0) {
            this.visibility = View.GONE
        } else {
            this.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun updateIndicators(position: Int, count: Int) {
        // The dots are rebuilt on every call, so a repeated count does not add a second set.
        this.removeAllViews()
        // A count of zero or less adds no dots and makes setIndicatorVisible hide the view.
        this.maxIndicator = count

        for (i in 0 until maxIndicator) {
            val indicatorImage = View(context)
            indicatorImage.setBackgroundResource(indicatorBackgroundResId)
            val params = LayoutParams(
                dpToPx(7f),
                dpToPx(7f)
            )
            params.leftMargin = dpToPx(2.5f)
            params.rightMargin = dpToPx(2.5f)
            addView(indicatorImage, params)
            indicatorImage.isSelected = i == position
        }
    }

    private fun dpToPx(dp: Float): Int {
        val r = resources
        // Rounds to the nearest pixel: 2.5dp at density 3.0 gives 7.5 + 0.5 = 8px.
        return (dp * r.displayMetrics.density + 0.5f).toInt()
    }

    private fun initView() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    override fun onPageSelected(position: Int) {
        val count = this.childCount
        // A position past the last dot is ignored and the previous selection stays.
        if (position >= count) {
            return
        }

        for (i in 0 until count) {
            getChildAt(i).isSelected = i == position
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
}
