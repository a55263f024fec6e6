package link.sdk.internal.core.runtime.util

import android.content.Context

/**
 * The application context the SDK was initialized with.
 */
class ContextHolder(val context: Context) {
    companion object {
        /**
         * Reading this before it is set throws UninitializedPropertyAccessException.
         */
        lateinit var instance: ContextHolder
    }
}
