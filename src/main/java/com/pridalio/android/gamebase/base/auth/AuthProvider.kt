package com.pridalio.android.gamebase.base.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.data.AuthProviderConfiguration
import com.pridalio.android.gamebase.base.data.AuthProviderCredential

/**
 * An identity provider adapter: it signs the user in with the provider and hands on its credential
 * and profile.
 */
interface AuthProvider {

    /**
     * onCanceled's error may be null, while onFailure always carries one.
     */
    interface LoginCallback {
        fun onSuccess(credential: AuthProviderCredential?, profile: AuthProviderProfile?)

        fun onCanceled(error: GamebaseException?)

        fun onFailure(error: GamebaseException)
    }

    interface LogoutCallback {
        fun onSuccess()

        fun onCanceled()

        fun onFailure(error: GamebaseException)
    }

    interface WithdrawCallback {
        fun onSuccess()

        fun onCanceled()

        fun onFailure(error: GamebaseException)
    }

    /**
     * The name this adapter is known by.
     */
    fun getProviderName(): String

    fun isSupported(): Boolean

    /** The error of the last [initialize], or null when it succeeded. */
    fun getInitError(): GamebaseException?

    fun getAdapterVersion(): String

    /**
     * May be null, for example before a login has succeeded.
     */
    fun getAccessToken(): String?

    fun getAuthProviderProfile(): AuthProviderProfile?

    fun getUserId(): String?

    fun initialize(context: Context?, authProviderConfiguration: AuthProviderConfiguration?)

    /**
     * login needs an activity and a configuration. logout accepts a null activity, and every
     * callback may be null.
     */
    fun login(activity: Activity, authProviderConfiguration: AuthProviderConfiguration, callback: LoginCallback?)

    fun logout(activity: Activity?, logoutCallback: LogoutCallback?)

    fun withdraw(activity: Activity, withdrawCallback: WithdrawCallback?)

    /** Receives the results of the activities the provider started. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
