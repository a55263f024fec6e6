package link.sdk.internal.core.runtime

import android.app.Activity
import android.content.Intent
import com.navercorp.nng.android.sdk.InAppBrowserActivity
import com.navercorp.nng.android.sdk.api.service.nng.NNGCommunityWebService
import link.sdk.internal.core.runtime.network.ServiceFactory
import link.sdk.internal.core.runtime.network.config.RetrofitConfig
import link.sdk.internal.core.runtime.platform.client.SdkPlatform
import link.sdk.internal.core.runtime.state.SdkState
import sdk.core.network.api.client.call.WebViewUrl

/** Tells the listener that the SDK has loaded. */
fun initModuleDone() {
    // Does nothing when no listener is set.
    NngFactory.sdkLoadListener?.onSdkLoaded()
}

/** Closes what the SDK opened, then tells the listener that the SDK has unloaded. */
fun unloadSdk() {
    // A copy is walked, so the set may change while the activities finish.
    NngFactory.openedActivities.toList().forEach { it.finish() }
    NngFactory.sorryDialog?.dismiss()
    // Cleared so that a later unload does not dismiss the same dialog again.
    NngFactory.sorryDialog = null
    // The listener is told only after everything the SDK opened has been closed.
    NngFactory.sdkLoadListener?.onSdkUnloaded()
}

/** Opens the lounge board [boardId] in the in-app browser. */
fun boardAction(context: Activity, boardId: Int) {
    openInAppBrowser(context, webService().getBoardUrl(loungeId(), boardId))
}

/** Opens the lounge home in the in-app browser. */
fun homeAction(context: Activity) {
    openInAppBrowser(context, webService().getHomeUrl(loungeId()))
}

/**
 * Throws IllegalStateException until the NNG client has been registered.
 */
internal fun loungeId() = SdkState.manager.client(SdkPlatform.NNG).id

/**
 * The factory in force is read on each call, so a changed API mode or default config applies to
 * the next call.
 */
internal fun webService(): NNGCommunityWebService =
    ServiceFactory.instance.get().create(NNGCommunityWebService::class.java, RetrofitConfig.defaultConfig)

internal fun openInAppBrowser(context: Activity, url: WebViewUrl) {
    // The page address travels under the "URL" extra. Building it sent no request.
    context.startActivity(Intent(context, InAppBrowserActivity::class.java).putExtra("URL", url.url))
}
