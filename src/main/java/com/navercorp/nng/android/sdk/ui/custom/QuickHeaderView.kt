/*
 * A LinearLayout exposing a RecyclerView scroll listener built with a reference to this view, for
 * a caller to register on a list.
 */
package com.navercorp.nng.android.sdk.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

class QuickHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    val onScrollListener: RecyclerView.OnScrollListener = HeaderScrollListener(this)
}
