package link.sdk.internal.core.runtime.util.log

import android.util.Log
import java.util.concurrent.atomic.AtomicBoolean

/**
 * SDK log output under one tag. [info] always writes; [log] writes only while [debugEnabled] is set.
 */
class Logger2 private constructor(private val tag: String) {

    fun info(message: String) {
        Log.i(tag, message)
    }

    fun log(format: String, vararg args: Any?) {
        if (debugEnabled.get()) {
            // Formatting happens only while debug is on, so a disabled call builds no string.
            Log.d(tag, String.format(format, *args))
        }
    }

    companion object {
        /**
         * Shared by all loggers, so one switch turns debug output on or off everywhere.
         */
        @JvmField
        val debugEnabled = AtomicBoolean(false)

        fun create(tag: String): Logger2 = Logger2(tag)

        fun getLogger(tag: String): Logger2 = create(tag)
    }
}
