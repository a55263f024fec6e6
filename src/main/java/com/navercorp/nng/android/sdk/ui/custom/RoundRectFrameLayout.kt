package com.navercorp.nng.android.sdk.ui.custom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.navercorp.nng.android.sdk.R

/**
 * Clips its children to a rounded rectangle inside the padding; the radius defaults to 8px.
 */
class RoundRectFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private var cornerRadius = 0

    init {
        applyAttributes(context, attrs, 0)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs, R.styleable.RoundRect, defStyleAttr, 0
            )
            cornerRadius = a.getDimensionPixelSize(
                R.styleable.RoundRect_corner_radius, 8
            )
            a.recycle()
        }
    }

    fun setCutout(enable: Boolean) {
    }

    @SuppressLint("DrawAllocation")
    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        val radius = cornerRadius.toFloat()
        // The clip is the padded area: each edge is inset by its own padding.
        val rect = RectF(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (width - paddingRight).toFloat(),
            (height - paddingBottom).toFloat()
        )
        val path = Path().apply {
            addRoundRect(rect, radius, radius, Path.Direction.CW)
        }
        // Clipping before super.dispatchDraw keeps the children inside the rounded corners;
        // restore undoes the clip for later drawing.
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        canvas.restore()
    }
}
