/*
 * Exercises the Google auth provider's initialize, login and logout paths, recording every outcome
 * of one shared login callback in events. startLogin brings a provider to the point where the
 * interactive sign-in intent has been started for result with request code 1000. Each test then
 * hands a result back through Gamebase.onActivityResult, which is expected to reach the provider
 * registered with setAuthProviders. Results are intents carrying a Google Status and, on success,
 * an account.
 */
package com.pridalio.android.gamebase.auth.google

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.navercorp.nng.android.sdk.awaitMain
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.data.AuthProviderConfiguration
import com.pridalio.android.gamebase.base.data.AuthProviderCredential
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

@RunWith(RobolectricTestRunner::class)
class AuthGoogleTest {
    private val config = AuthProviderConfiguration("google", "client-id", mapOf("scope" to listOf("email")))
    /**
     * Each callback appends one line, so the order and the number of outcomes can be compared as a
     * list.
     */
    private val events = mutableListOf<String>()
    private val loginCallback = object : AuthProvider.LoginCallback {
        override fun onSuccess(credential: AuthProviderCredential?, profile: AuthProviderProfile?) {
            // Success records the credential's access token and the profile's user id.
            events += "success ${credential?.accessToken} ${profile?.getUserId()}"
        }
        override fun onCanceled(error: GamebaseException?) { events += "cancel $error" }
        override fun onFailure(error: GamebaseException) { events += "failure ${error.code}" }
    }

    @Test
    fun initializeReportsNullContextNullConfigurationAndEmptyClientId() {
        // Each invalid input gives its own message through getInitError. The final valid
        // initialize clears the error, so it reflects only the last call.
        val app = RuntimeEnvironment.getApplication()
        val google = AuthGoogle()
        google.initialize(null, config)
        assertEquals("'applicationContext' is null.", google.getInitError()?.message)
        google.initialize(app, null)
        assertEquals("'authProviderConfiguration' is null.", google.getInitError()?.message)
        google.initialize(app, AuthProviderConfiguration("google", ""))
        assertEquals("'clientId' is empty.", google.getInitError()?.message)
        assertEquals("google", google.getProviderName())
        google.initialize(app, config)
        assertNull(google.getInitError())
    }

    /**
     * The status decides the outcome; the account stays null for cancel and failure.
     */
    private fun resultOf(status: Status, account: GoogleSignInAccount? = null) =
        Intent().putExtra("googleSignInStatus", status).putExtra("googleSignInAccount", account)

    /** Logs in until the sign-in intent is started (silent sign-in fails: no Play services here). */
    private fun startLogin(): AuthGoogle {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val google = AuthGoogle().apply { initialize(activity, config) }
        assertNull(google.getInitError())
        Gamebase.setAuthProviders(google)
        google.login(activity, config, loginCallback)
        // Silent sign-in fails on Play services' own thread; its listener then runs on the main looper.
        var started: ShadowActivity.IntentForResult? = null
        // The intent is started on the main looper only after silent sign-in has failed, so it is
        // polled for.
        awaitMain { started = shadowOf(activity).nextStartedActivityForResult; started != null }
        assertEquals(1000, started?.requestCode)
        return google
    }

    @Test
    fun loginEndsInSuccessFromTheSignInIntentResultAndLogoutWithoutActivityClearsIt() {
        val google = startLogin()
        // An account with id u1, server auth code code-1 and an expiration time far in the future.
        // Success reports the server auth code as the access token and the id as the user id.
        val account = GoogleSignInAccount.zab("""{"id":"u1","serverAuthCode":"code-1",
            "expirationTime":"${Long.MAX_VALUE / 2}","obfuscatedIdentifier":"o","grantedScopes":[]}""")
        Gamebase.onActivityResult(1000, Activity.RESULT_OK, resultOf(Status.RESULT_SUCCESS, account))
        assertEquals(listOf("success code-1 u1"), events)
        assertEquals("code-1", google.getAccessToken())

        // Logout with a null activity still succeeds, and it clears both the token and the user
        // id.
        google.logout(null, object : AuthProvider.LogoutCallback {
            override fun onSuccess() { events += "logout" }
            override fun onCanceled() { events += "logout cancel" }
            override fun onFailure(error: GamebaseException) { events += "logout failure" }
        })
        assertEquals("logout", events.last())
        assertNull(google.getAccessToken())
        assertNull(google.getUserId())
    }

    @Test
    fun loginEndsInCancelOrFailureAndLaterResultsAreDropped() {
        startLogin()
        // A cancelled status reports a cancel with a null error.
        Gamebase.onActivityResult(1000, Activity.RESULT_CANCELED, resultOf(Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)))
        assertEquals(listOf("cancel null"), events)

        val google = startLogin()
        // A network error status reports failure with code 3009. The cancel result that follows is
        // dropped, so events gain only that one entry and no token is set.
        Gamebase.onActivityResult(1000, Activity.RESULT_OK, resultOf(Status(CommonStatusCodes.NETWORK_ERROR)))
        Gamebase.onActivityResult(1000, Activity.RESULT_CANCELED, resultOf(Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)))
        assertEquals(listOf("cancel null", "failure 3009"), events)
        assertNull(google.getAccessToken())
    }
}
