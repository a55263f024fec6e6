package com.navercorp.nng.android.sdk

/**
 * The styleables of res/values/attrs.xml, for the SDK's custom views.
 */
object Styleable {
    val RoundRect: IntArray = R.styleable.RoundRect
    val RoundRect_corner_radius = R.styleable.RoundRect_corner_radius

    val AspectRatio: IntArray = R.styleable.AspectRatio
    val AspectRatio_horizontalRatio = R.styleable.AspectRatio_horizontalRatio
    val AspectRatio_verticalRatio = R.styleable.AspectRatio_verticalRatio
    val AspectRatio_aspect = R.styleable.AspectRatio_aspect
    val AspectRatio_maxAspectWidth = R.styleable.AspectRatio_maxAspectWidth
    val AspectRatio_maxAspectHeight = R.styleable.AspectRatio_maxAspectHeight
    val AspectRatio_disableAspectRatio = R.styleable.AspectRatio_disableAspectRatio
}
