package com.navercorp.nng.android.sdk.ui.custom

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Moves [header] with the list's scroll: up out of sight as the list scrolls down, back as it scrolls up.
 */
class HeaderScrollListener(private val header: View) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // The header moves by dy and is kept within [-height, 0]. For example, with height 100,
        // translationY -80 and dy 30, -110 becomes -100, which is fully hidden.
        header.translationY = (header.translationY - dy).coerceIn(-header.height.toFloat(), 0f)
    }
}
