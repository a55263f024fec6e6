/*
 * Progress bar that, when built with layout attributes, switches to indeterminate mode and uses
 * the main_load_light drawable as its indicator.
 */
package com.navercorp.nng.android.sdk.api.util.progress

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import com.navercorp.nng.android.sdk.R

class NNGProgressBar: ProgressBar {
    constructor(
        context: Context, attrs: AttributeSet?
    ) : super(context, attrs) {
        initIndeterminate(context)
    }

    fun initIndeterminate(context: Context) {
        isIndeterminate = true
        indeterminateDrawable = context.resources.getDrawable(R.drawable.main_load_light)
    }
}
