package com.pridalio.android.gamebase

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.pridalio.android.gamebase.base.auth.AuthProvider

/**
 * The game's entry point to the SDK: the debug switch, the IdP adapters that get activity results,
 * and the web view.
 */
object Gamebase {
    /**
     * Volatile, so a switch set on one thread is seen at once by the others.
     */
    @Volatile
    private var debugMode = false

    @Volatile
    private var authProviders: List<AuthProvider> = emptyList()

    @JvmStatic
    fun isDebugMode(): Boolean = debugMode

    @JvmStatic
    fun setDebugMode(debugMode: Boolean) {
        this.debugMode = debugMode
    }

    /** The adapters that get activity results; each call replaces those given before. */
    @JvmStatic
    fun setAuthProviders(vararg providers: AuthProvider) {
        // toList copies the array, so later changes to the caller's array do not reach
        // onActivityResult.
        authProviders = providers.toList()
    }

    /** The game calls this from its activity's onActivityResult; every adapter gets the result. */
    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every adapter gets every result, so each must ignore request codes it did not start.
        authProviders.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    object WebView {
        @JvmStatic
        fun showWebView(activity: Activity, url: String?) {
            activity.startActivity(Intent(activity, GamebaseWebViewActivity::class.java)
                .putExtra(GamebaseWebViewActivity.EXTRA_URL, url))
        }

        /** Closes the web views shown with [showWebView]. */
        @JvmStatic
        fun closeWebView(context: Context) {
            // setPackage keeps the broadcast inside this app, so only its own web views close.
            context.sendBroadcast(Intent(GamebaseWebViewActivity.ACTION_CLOSE).setPackage(context.packageName))
        }
    }
}
