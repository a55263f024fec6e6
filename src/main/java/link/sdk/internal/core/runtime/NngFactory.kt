package link.sdk.internal.core.runtime

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import com.navercorp.nng.android.sdk.SdkLoadListener

/**
 * The SDK's runtime state: whether it is initialized, the main-thread handler, the listener, and what
 * the SDK has opened (closed again by [unloadSdk]).
 */
object NngFactory {
    /**
     * Volatile, so a change made on one thread is seen on others without a lock.
     */
    @Volatile
    var initialized = false

    lateinit var uiHandler: Handler

    var currentActivity: Activity? = null

    var sdkLoadListener: SdkLoadListener? = null

    val feedLauncher = FeedLauncher()

    /**
     * The lifecycle tracker fills and empties this set. Only in-app browser activities are added.
     */
    val openedActivities: MutableSet<Activity> = mutableSetOf()

    /**
     * Set to null by the dialog's own dismiss listener and by unloadSdk.
     */
    var sorryDialog: Dialog? = null
}
