/*
 * Adapts Google Sign-In to the AuthProvider contract. initialize builds sign-in options from the
 * configuration's clientId and the console scopes. login tries silent sign-in first and falls back
 * to the sign-in screen, whose result arrives in onActivityResult. Both paths end in
 * handleSignInAccount, which needs a server auth code to build the credential and profile, then
 * calls the stored login callback once and clears it together with the activity. Logout and
 * withdraw run signOut or revokeAccess, relay the task outcome through small adapters to the
 * caller's callback, and drop the cached credential and profile at once; initialize must succeed
 * first because the client and options are lateinit.
 */
package com.pridalio.android.gamebase.auth.google

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.pridalio.android.gamebase.auth.google.profile.GoogleProfile
import com.pridalio.android.gamebase.base.ErrorFactory
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.annotation.Nullable
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile
import com.pridalio.android.gamebase.base.data.AuthProviderConfiguration
import com.pridalio.android.gamebase.base.data.AuthProviderCredential
import com.pridalio.android.gamebase.base.log.Logger

/**
 * Google IdP provides Authentication interactions with a Google account.
 */
class AuthGoogle : AuthProvider {
    /**
     * Created in initialize from the given context, then replaced in each login with a client
     * bound to the login activity using the same options; logout and withdraw use whichever client
     * is current.
     */
    private lateinit var signInClient: GoogleSignInClient
    /**
     * Kept so login can rebuild the client; reading it before a successful initialize throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var signInOptions: GoogleSignInOptions
    private lateinit var providerName: String
    /**
     * Set only by a successful sign-in and cleared by logout and withdraw, so getAccessToken
     * returns null outside that window.
     */
    private var authResult: AuthProviderCredential? = null
    private var profile: GoogleProfile? = null
    /**
     * Holds the first failed check of the latest initialize call, or null when all checks passed.
     */
    private var initError: GamebaseException? = null
    /**
     * Held only for one login attempt: it is used to start the sign-in screen and show error
     * dialogs, and is cleared with the callback.
     */
    private var activity: Activity? = null
    @Nullable
    private var callback: AuthProvider.LoginCallback? = null

    // Callback interface for auth callback implemented in [AuthGoogle]
    private interface GoogleAuthCallback {
        fun onSuccess()

        fun onCanceled()

        fun onFailure(error: GamebaseException)
    }

    /**
     * The two adapters let attachCallbacks drive withdraw and logout callbacks through one
     * interface, forwarding each outcome unchanged.
     */
    private class WithdrawCallbackAdapter(private val withdrawCallback: AuthProvider.WithdrawCallback) : GoogleAuthCallback {

        override fun onSuccess() {
            withdrawCallback.onSuccess()
        }

        override fun onCanceled() {
            withdrawCallback.onCanceled()
        }

        override fun onFailure(error: GamebaseException) {
            withdrawCallback.onFailure(error)
        }
    }

    private class LogoutCallbackAdapter(private val logoutCallback: AuthProvider.LogoutCallback) : GoogleAuthCallback {

        override fun onSuccess() {
            logoutCallback.onSuccess()
        }

        override fun onCanceled() {
            logoutCallback.onCanceled()
        }

        override fun onFailure(error: GamebaseException) {
            logoutCallback.onFailure(error)
        }
    }

    /**
     * Attached to every signOut and revokeAccess task whether or not a caller callback exists; it
     * only logs the outcome.
     */
    private val completionHandler: (Task<*>) -> Unit = { task ->
        Logger.d(TAG,
                "task result(${describeTaskResult(task)})")
    }

    // Non-Interface Methods
    private fun describeTaskResult(task: Task<*>): String {
        // Success is tested before cancellation, and a task that is neither is reported as failed.
        return when {
            task.isSuccessful -> "Success"
            task.isCanceled -> "Cancel"
            else -> "Failed"
        }
    }

    override fun getProviderName(): String = providerName

    /**
     * Play Services availability is not checked here but per call in logout and withdraw.
     */
    override fun isSupported(): Boolean {
        return true
    }

    override fun getInitError(): GamebaseException? {
        return initError
    }

    override fun getAdapterVersion(): String = "2.57.0"

    override fun getAccessToken(): String? {
        return authResult?.accessToken
    }

    override fun getAuthProviderProfile(): AuthProviderProfile? {
        return profile
    }

    override fun initialize(context: Context?, authProviderConfiguration: AuthProviderConfiguration?) {
        Logger.d(TAG,
                "initialize()")
        // Reset first so a later call that passes every check reports no error.
        initError = null

        if (context == null) {
            initError = ErrorFactory.Parameter.nullError("applicationContext")
            return
        }

        if (authProviderConfiguration == null) {
            initError = ErrorFactory.Parameter.nullError("authProviderConfiguration")
            return
        }

        // Only logged; the value does not affect the sign-in options.
        val version = context.resources.getInteger(R.integer.google_play_services_version)
        Logger.d(TAG,
                "Auth Google Adapter Version: ${getAdapterVersion()}")
        Logger.d(TAG,
                "Google Play Service Version: $version")

        // Assigned before the clientId check, so the provider name is available even when
        // initialization then fails on an empty clientId.
        providerName = authProviderConfiguration.providerName
        val clientId = authProviderConfiguration.clientId

        // Both null and "" give an emptyError and return before the options and client are
        // assigned.
        if (clientId == null || clientId.isEmpty()) {
            initError = ErrorFactory.Parameter.emptyError("clientId")
            return
        }

        Logger.i(TAG,
                "clientId: $clientId")

        // The same clientId requests both the ID token and the server auth code;
        // handleSignInAccount rejects any account without a server auth code.
        val builder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                // Request a server auth code, which is passed on with the login result
                .requestServerAuthCode(clientId)

        // Add scopes defined in the Gamebase Console
        try {
            val authInitConfig = authProviderConfiguration.consoleAdditionalInfo
            if (authInitConfig.containsKey("scope")) {
                // The cast is unchecked, so a non-list value throws ClassCastException here and a
                // non-string element throws while iterating; both are caught below, and scopes
                // already added stay on the builder. For example ["email", "profile"] adds two
                // scopes and logs them space-separated.
                val scopes: List<String>? = authInitConfig["scope"] as List<String>?
                val scopeValue = StringBuilder("Google Sign-in Scopes(from Gamebase Console) :")
                scopes?.forEach { scope ->
                    scopeValue.append(" ").append(scope)
                    builder.requestScopes(Scope(scope))
                }
                Logger.v(TAG,
                        scopeValue.toString())
            }
        } catch (e: Exception) {
            // Malformed scope settings are ignored.
        }

        // This client uses the context passed to initialize; login later swaps in an
        // activity-bound one.
        val options = builder.build()
        signInClient = GoogleSignIn.getClient(context, options)
        signInOptions = options
    }

    override fun logout(activity: Activity?, logoutCallback: AuthProvider.LogoutCallback?) {
        Logger.d(TAG,
                "logout()")

        // Without an activity, sign-out starts in the background, and success is reported
        // immediately without waiting for the task or checking Play Services.
        if (activity == null) {
            val task = signInClient.signOut()
            task.addOnCompleteListener { completionHandler(it) }
            clearAuthResults()
            // Just notify success
            logoutCallback?.onSuccess()
            return
        }

        // When Play Services is unavailable, the failure is reported but the cached credential and
        // profile are still cleared.
        if (!isPlayServicesAvailable(activity)) {
            logoutCallback?.onFailure(createServiceUnavailableError())
            clearAuthResults()
            return
        }

        // The caller's callback fires when the task completes, while clearAuthResults below runs
        // right away, before that.
        val task = signInClient.signOut()
        // With a null logout callback the listeners are still attached but notify nothing.
        val googleTask =
                task.attachCallbacks(if (logoutCallback != null) logoutCallback.wrap() else null)
        googleTask.addOnCompleteListener { completionHandler(it) }

        clearAuthResults()
    }

    override fun login(activity: Activity, authProviderConfiguration: AuthProviderConfiguration, callback: AuthProvider.LoginCallback?) {
        Logger.d(TAG,
                "login()")

        // A callback still pending from an earlier login is overwritten and will never be called.
        this.activity = activity
        this.callback = callback
        // Rebinding to the activity lets the interactive sign-in screen be started from it.
        signInClient = GoogleSignIn.getClient(activity, signInOptions)
        signIn()
    }

    override fun withdraw(activity: Activity, withdrawCallback: AuthProvider.WithdrawCallback?) {
        Logger.d(TAG,
                "withdraw()")

        // Same availability rule as logout: report failure and still drop cached data.
        if (!isPlayServicesAvailable(activity)) {
            withdrawCallback?.onFailure(createServiceUnavailableError())
            clearAuthResults()
            return
        }

        // Revokes the app's access to the Google account; the outcome is relayed through the
        // withdraw adapter.
        val task = signInClient.revokeAccess()
        val googleTask =
                task.attachCallbacks(if (withdrawCallback != null) withdrawCallback.wrap() else null)
        googleTask.addOnCompleteListener { completionHandler(it) }
        clearAuthResults()
    }

    override fun getUserId(): String? {
        return profile?.userId
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d(TAG,
                "onActivityResult($requestCode, $resultCode, ${data?.toString() ?: "null"})")

        // Results arriving after the callback has fired and been cleared are ignored, so each
        // login gets at most one callback.
        if (callback == null) {
            Logger.v(TAG,
                    "login callback is null. do not proceed further sign-in process.")
            return
        }

        // Only RC_SIGN_IN is handled; a result for the Play Services resolution request code is
        // ignored.
        when (requestCode) {
            RC_SIGN_IN -> {
                val result = GoogleSignIn.getSignedInAccountFromIntent(data)
                Logger.d(TAG,
                        "handleSignInResult: ${result.isSuccessful}")

                try {
                    // getResult throws ApiException when sign-in failed, which routes the status
                    // code to handleSignInException.
                    val account = result.getResult(ApiException::class.java)
                    handleSignInAccount(account)
                } catch (e: ApiException) {
                    Logger.w(TAG,
                            "signInResult failed.")
                    handleSignInException(e)
                }
            }
        }
    }

    private fun signIn() {
        Logger.d(TAG,
                "signIn()")

        // Silent sign-in succeeds without UI when a signed-in account exists; a null account or an
        // ApiException falls back to the sign-in screen.
        val task = signInClient.silentSignIn()
        task.addOnCompleteListener { t ->
            try {
                Logger.d(TAG,
                        "silentSignIn success")
                val account = t.getResult(ApiException::class.java)
                if (account == null) {
                    loginWithView()
                    return@addOnCompleteListener
                }
                handleSignInAccount(account)
            } catch (e: ApiException) {
                Logger.v(TAG,
                        "silentSignIn not worked :${CommonStatusCodes.getStatusCodeString(e.statusCode)} Try authorize with view.")
                loginWithView()
            }
        }
    }

    private fun handleSignInException(exception: ApiException) {
        val statusCode: Int = exception.statusCode
        val statusMessage = GoogleSignInStatusCodes.getStatusCodeString(statusCode)
        Logger.v(TAG,
                "resultStatusCode: $statusCode")
        Logger.v(TAG,
                "resultStatusMessage: $statusMessage")
        // A user cancellation reports onCanceled(null) and shows no dialog; every other status
        // code is treated as a failure.
        if (statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
            callback?.onCanceled(null)
            clearLoginCallbacks()
        } else {
            // The failure is reported first, and the dialog follows while the activity is still
            // held.
            callback?.onFailure(createErrorFromApiException(exception))
            // The dialog needs the activity, so it is shown before the callbacks are cleared.
            showErrorDialog(statusCode)
            clearLoginCallbacks()
        }
    }

    private fun createErrorFromApiException(exception: ApiException): GamebaseException {
        // The message gets the sign-in status string appended, and the cause carries the raw
        // status code.
        return GamebaseError.newErrorWithAppendMessage(DOMAIN,
                3009, GoogleSignInStatusCodes.getStatusCodeString(exception.statusCode),
                GamebaseException(GoogleSignInResult::class.java.canonicalName, exception.statusCode, exception))
    }

    private fun isPlayServicesAvailable(context: Context): Boolean {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) ==
                ConnectionResult.SUCCESS
    }

    private fun showErrorDialog(errorCode: Int) {
        // Shows Google's error dialog so the user can resolve the problem.
        activity?.let {
            // The sign-in status code is passed as the Play Services error code; ?.show() skips
            // the case where no dialog is returned.
            GoogleApiAvailability.getInstance()
                    .getErrorDialog(it, errorCode, RC_GOOGLE_PLAY_SERVICE_REQUEST_RESOLUTION)
                    ?.show()
        }
    }

    private fun loginWithView() {
        Logger.d(TAG,
                "try loginWithView")

        // If the activity is already cleared, nothing is started and the login callback stays
        // pending.
        activity?.run {
            startActivityForResult(signInClient.signInIntent, RC_SIGN_IN)
        }
    }

    private fun clearAuthResults() {
        authResult = null
        profile = null
    }

    private fun createServiceUnavailableError(): GamebaseException {
        val message = "Google Play Service is not available. User can update or repair google play service."
        return GamebaseError.newErrorWithAppendMessage(DOMAIN,
                10, message)
    }

    private fun createAuthResultAndProfile(account: GoogleSignInAccount, serverAuthCode: String) {
        // The credential pairs the provider name with the server auth code, not with the ID token.
        authResult = AuthProviderCredential(providerName, serverAuthCode)

        profile = GoogleProfile().also {
            it.setDisplayName(account.displayName)
            it.setGivenName(account.givenName)
            it.setFamilyName(account.familyName)
            it.setEmail(account.email)
            it.setUserId(account.id)
            // The photo URL is set only when the account has one.
            account.photoUrl?.run { it.setPhotoUrl(toString()) }
        }
    }

    private fun handleSignInAccount(account: GoogleSignInAccount) {
        logAccountInfo(account)

        val serverAuthCode = account.serverAuthCode

        // A null code fails the login without storing a credential or profile.
        if (serverAuthCode == null) {
            // Ignore login result because developer set wrong configuration
            val errorMessage = "Google serverAuthCode is null. Set GoogleSignInOptions.Builder.requestServerAuthCode()"
            Logger.w(TAG,
                    errorMessage)
            callback?.onFailure(GamebaseError.newErrorWithAppendMessage(DOMAIN,
                    3999, errorMessage))
            clearLoginCallbacks()
            return
        }

        createAuthResultAndProfile(account, serverAuthCode)
        // The callback is notified and then cleared, which ends this login attempt.
        callback?.onSuccess(authResult, profile)
        clearLoginCallbacks()
    }

    private fun logAccountInfo(account: GoogleSignInAccount) {
        Logger.v(TAG,
                "personName: ${account.displayName}")
        Logger.v(TAG,
                "personGivenName: ${account.givenName}")
        Logger.v(TAG,
                "personFamilyName: ${account.familyName}")
        Logger.v(TAG,
                "personEmail: ${account.email}")
        Logger.v(TAG,
                "personId: ${account.id}")
        Logger.v(TAG,
                "personPhoto: ${account.photoUrl}")
        // Tokens are secrets, so only their presence is logged.
        Logger.v(TAG,
                "idToken: ${if (account.idToken != null) "(hidden)" else "null"}")
        Logger.v(TAG,
                "serverAuthCode: ${if (account.serverAuthCode != null) "(hidden)" else "null"}")
    }

    private fun clearLoginCallbacks() {
        // Clearing both ends the login attempt and releases the activity reference.
        callback = null
        activity = null
    }

    // region Extensions

    private fun <T> Task<T>.attachCallbacks(callback: GoogleAuthCallback?): Task<T> {
        // apply returns the same task, so the caller can chain the logging completion listener
        // onto it.
        return apply {
            // The task result is ignored; only the fact of success is forwarded.
            addOnSuccessListener { result: T? ->
                notifySuccess(callback, result)
            }

            addOnCanceledListener {
                notifyCanceled(callback)
            }

            addOnFailureListener { exception ->
                notifyFailure(callback, exception)
            }
        }
    }

    private fun <T : Any?> notifySuccess(callback: GoogleAuthCallback?, result: T?) {
        callback?.onSuccess()
    }

    private fun notifyFailure(callback: GoogleAuthCallback?, exception: Exception) {
        // Unlike sign-in errors, the raw exception is wrapped under DOMAIN with no status string
        // appended.
        callback?.onFailure(GamebaseError.newError(DOMAIN,
                3009, exception))
    }

    private fun notifyCanceled(callback: GoogleAuthCallback?) {
        callback?.onCanceled()
    }

    // endregion

    @JvmName("wrapWithdrawCallback")
    private fun AuthProvider.WithdrawCallback.wrap(): WithdrawCallbackAdapter {
        return WithdrawCallbackAdapter(this)
    }

    /**
     * The JvmName annotations give each wrap extension its own JVM method name.
     */
    @JvmName("wrapLogoutCallback")
    private fun AuthProvider.LogoutCallback.wrap(): LogoutCallbackAdapter {
        return LogoutCallbackAdapter(this)
    }

    companion object {

        private const val TAG = "AuthGoogle"
        /**
         * Error domain used for every GamebaseError created by this provider.
         */
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.google.AuthGoogle"

        // RequestCode
        private const val RC_SIGN_IN = 1000
        /**
         * Request code handed to the Play Services error dialog; onActivityResult does not act on
         * it.
         */
        private const val RC_GOOGLE_PLAY_SERVICE_REQUEST_RESOLUTION = 1001
    }
}
