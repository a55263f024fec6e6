package com.navercorp.nng.android.sdk

/**
 * Drawable ids the SDK's views use.
 */
object DrawableIds {
    val main_load_light = R.drawable.main_load_light
    val close_button = R.drawable.close_button
}
