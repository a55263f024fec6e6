package com.pridalio.android.gamebase.base

/**
 * An error of the Gamebase SDK: the domain that raised it, its code, and the cause if there is one.
 */
class GamebaseException @JvmOverloads constructor(
    val domain: String?,
    val code: Int,
    message: String? = null,
    cause: Throwable? = null
) : Exception(message ?: cause?.message, cause) {

    /**
     * Lets Java pass a cause without a message. The message then falls back to the cause's
     * message.
     */
    constructor(domain: String?, code: Int, cause: Throwable?) : this(domain, code, null, cause)

    override fun toString() = "GamebaseException(domain=$domain, code=$code, message=$message)"
}
