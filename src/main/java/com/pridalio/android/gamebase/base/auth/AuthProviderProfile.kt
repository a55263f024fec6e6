package com.pridalio.android.gamebase.base.auth

/**
 * The user's profile as the identity provider gives it.
 */
interface AuthProviderProfile {
    /**
     * The one field common to every provider's profile; it may be null.
     */
    fun getUserId(): String?
}
