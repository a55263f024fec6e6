package com.pridalio.android.gamebase.base

/**
 * Builds [GamebaseException]s for a domain and an error code.
 */
object GamebaseError {

    /** An error whose message is the cause's. */
    @JvmStatic
    fun newError(domain: String, code: Int, cause: Throwable? = null): GamebaseException =
        GamebaseException(domain, code, null, cause)

    /** An error that carries [message], and the error it came from if any. */
    @JvmStatic
    @JvmOverloads
    fun newErrorWithAppendMessage(domain: String, code: Int, message: String?, cause: Throwable? = null): GamebaseException =
        GamebaseException(domain, code, message, cause)
}
