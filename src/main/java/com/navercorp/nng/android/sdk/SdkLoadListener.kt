package com.navercorp.nng.android.sdk

/**
 * Told when the SDK has loaded (after NNGLink.initModule) and unloaded (after NNGLink.finishSdk).
 */
interface SdkLoadListener {
    /**
     * Called once NNGLink.initModule has finished loading the SDK.
     */
    fun onSdkLoaded()

    fun onSdkUnloaded()
}
