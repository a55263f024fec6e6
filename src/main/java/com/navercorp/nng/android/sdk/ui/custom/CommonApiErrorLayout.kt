/*
 * Inflates an error layout into itself and lets a caller set the message text and a click listener
 * on it. The layout and view ids come from Presto.getNSy lookups.
 */
package com.navercorp.nng.android.sdk.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bishopsoft.Presto.SDK.Presto

class CommonApiErrorLayout : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(Presto.getNSy("4DB579C742B311C77E0F9FD38B0423AF"), this)
    }

    fun showError(errorText: String, onClickListener: OnClickListener) {
        // The ?. checks leave a view that the inflated layout lacks untouched, so no exception is
        // thrown.
        findViewById<TextView>(Presto.getNSy("FD4CFA734715E4F7463E3F88CFBCDA89")).apply {
            this?.text = errorText
        }
        findViewById<View>(Presto.getNSy("7584C16D81ADCE4D5316C306F481A6E7")).apply {
            this?.setOnClickListener(onClickListener)
        }
    }
}
