/*
 * Sizes a FrameLayout to a horizontal:vertical ratio, read from XML attributes or set through its
 * public fields. onMeasure takes the parent's spec sizes and caps them at the smaller of the max
 * size and the current screen size, less this view's margins. It then derives the other axis from
 * the ratio and hands EXACTLY specs to FrameLayout. When disableAspectRatio is set, FrameLayout
 * measures unchanged.
 */
package com.navercorp.nng.android.sdk.ui.custom

import sdk.internal.base.core.common.screen.CurrentScreen
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.navercorp.nng.android.sdk.R

class AspectRatioFrameLayout : FrameLayout {
    var horizontalRatio: Int
    var verticalRatio: Int
    /**
     * Types 3 and 4 act like 0 and 1, but also cap the derived side at the given side. Any other
     * value outside 0 to 4 leaves the parent's specs untouched.
     */
    var aspectType: Int
    /**
     * Pixel bounds; the default Int.MAX_VALUE leaves only the screen size and margins as the
     * limit.
     */
    var maxWidth: Int
    var maxHeight: Int
    var disableAspectRatio = false

    constructor(context: Context) : super(context) {
        horizontalRatio = 1
        verticalRatio = 1
        aspectType = 0
        maxWidth = Int.MAX_VALUE
        maxHeight = Int.MAX_VALUE
    }

    /**
     * Only this constructor reads XML attributes. The one-argument constructor keeps the defaults:
     * 1:1 ratio, type 0, no max size.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        horizontalRatio = 1
        verticalRatio = 1
        aspectType = 0
        maxWidth = Int.MAX_VALUE
        maxHeight = Int.MAX_VALUE
        applyAttributes(attrs)
    }

    @SuppressLint("CustomViewStyleable")
    private fun applyAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatio, 0, 0)
            horizontalRatio = a.getInteger(R.styleable.AspectRatio_horizontalRatio, 1)
            verticalRatio = a.getInteger(R.styleable.AspectRatio_verticalRatio, 1)
            aspectType = a.getInteger(R.styleable.AspectRatio_aspect, 0)
            maxWidth = a.getDimensionPixelSize(R.styleable.AspectRatio_maxAspectWidth,
                Int.MAX_VALUE)
            maxHeight = a.getDimensionPixelSize(R.styleable.AspectRatio_maxAspectHeight,
                Int.MAX_VALUE)
            disableAspectRatio = a.getBoolean(R.styleable.AspectRatio_disableAspectRatio,
                false)
            a.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (disableAspectRatio) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            // The screen size caps both axes together with maxWidth and maxHeight; the !! throws
            // if CurrentScreen has no instance.
            val screenWidth: Int = CurrentScreen.getInstance()!!.size().x
            val screenHeight: Int = CurrentScreen.getInstance()!!.size().y
            var specWidth = MeasureSpec.getSize(widthMeasureSpec)
            var specHeight = MeasureSpec.getSize(heightMeasureSpec)
            // When no branch rewrites them, the incoming specs pass through unchanged.
            var widthSpec = widthMeasureSpec
            var heightSpec = heightMeasureSpec
            var measureType = aspectType
            var bottomMargin = 0
            var leftMargin = 0
            var rightMargin = 0
            var topMargin = 0
            // Margins are subtracted from the caps only when the LayoutParams carry margins.
            if (this.layoutParams is MarginLayoutParams) {
                val params = this.layoutParams as MarginLayoutParams
                topMargin = params.topMargin
                bottomMargin = params.bottomMargin
                leftMargin = params.leftMargin
                rightMargin = params.rightMargin
            }
            // 0 sizes the height from the width, 1 the width from the height; type 2 picks the axis that fits
            if (aspectType == 2) {
                // Example at 16:9 with a 1080x600 spec: 1080*9/16 = 607, which is at least 600,
                // and 600*16/9 = 1066, which is under 1080. So type 1 is chosen, giving 1066x600,
                // which fits the spec.
                measureType =
                    if ((specWidth * verticalRatio.toFloat() / horizontalRatio.toFloat()).toInt() >= specHeight &&
                        ((specHeight * horizontalRatio.toFloat() / verticalRatio.toFloat()).toInt() < specWidth || horizontalRatio <= verticalRatio)) 1 else 0
            } else if (aspectType != 3) {
                if (aspectType == 4) {
                    measureType = 1
                }
            } else {
                measureType = 0
            }
            if (measureType == 0) {
                val finalWidth = minOf(maxWidth, screenWidth) - leftMargin - rightMargin
                val finalHeight = minOf(maxHeight, screenHeight) - topMargin - bottomMargin

                if (specWidth > finalWidth) {
                    specWidth = finalWidth
                }
                // Example: 16:9 with width 1080 gives 1080*9/16 = 607.5, truncated to 607.
                var calculateHeight = (specWidth.toFloat() * verticalRatio.toFloat() / horizontalRatio.toFloat()).toInt()
                // Type 3 keeps the height no larger than the width, so a 1:2 ratio at width 500
                // gives 500, not 1000.
                if (aspectType == 3 && calculateHeight > specWidth) {
                    calculateHeight = specWidth
                    specHeight = calculateHeight
                } else if (calculateHeight > finalHeight) {
                    specHeight = finalHeight
                    specWidth = (specHeight.toFloat() * horizontalRatio.toFloat() / verticalRatio.toFloat()).toInt()
                    widthSpec = MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.EXACTLY)
                    heightSpec = MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.EXACTLY)
                } else {
                    specHeight = calculateHeight
                }
                widthSpec = MeasureSpec.makeMeasureSpec(specWidth, MeasureSpec.EXACTLY)
                heightSpec = MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.EXACTLY)
            } else if (measureType == 1) {
                val finalWidth = minOf(maxWidth, screenWidth) - leftMargin - rightMargin
                val finalHeight = minOf(maxHeight, screenHeight) - topMargin - bottomMargin
                var actualWidth: Int

                if (specHeight > finalHeight) {
                    specHeight = finalHeight
                }
                // Example: 16:9 with height 600 gives 1066. Type 4 would cap this at 600.
                var calculateWidth = (specHeight.toFloat() * horizontalRatio.toFloat() / verticalRatio.toFloat()).toInt()
                if (aspectType == 4 && calculateWidth > specHeight) {
                    calculateWidth = specHeight
                }
                // If the width passes its cap, it is pinned and the height is recomputed from the
                // ratio.
                if (calculateWidth > finalWidth) {
                    actualWidth = finalWidth
                    specHeight = (finalWidth.toFloat() * verticalRatio.toFloat() / horizontalRatio.toFloat()).toInt()
                } else {
                    actualWidth = calculateWidth
                }
                widthSpec = MeasureSpec.makeMeasureSpec(actualWidth, MeasureSpec.EXACTLY)
                heightSpec = MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.EXACTLY)
            }

            // Children are measured against the resolved specs, or against the parent's specs when
            // no branch rewrote them.
            super.onMeasure(widthSpec, heightSpec)
        }
    }

    companion object
}
