package com.pridalio.android.gamebase.base

/**
 * Errors shared by the Gamebase modules.
 */
object ErrorFactory {
    private const val DOMAIN = "com.pridalio.android.gamebase.base.ErrorFactory"

    /** A parameter that the caller passed wrongly. */
    object Parameter {
        /**
         * Both errors share this code. Only the message tells a null parameter from an empty one.
         */
        const val INVALID_PARAMETER = 3

        @JvmStatic
        fun nullError(name: String): GamebaseException =
            GamebaseError.newErrorWithAppendMessage(DOMAIN, INVALID_PARAMETER, "'$name' is null.")

        @JvmStatic
        fun emptyError(name: String): GamebaseException =
            GamebaseError.newErrorWithAppendMessage(DOMAIN, INVALID_PARAMETER, "'$name' is empty.")
    }
}
