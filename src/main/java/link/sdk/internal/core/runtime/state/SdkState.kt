package link.sdk.internal.core.runtime.state

import android.app.Activity
import link.sdk.internal.core.runtime.platform.client.SdkManager

/**
 * The activity the SDK was initialized from, and the manager of its registered clients.
 */
object SdkState {
    var activity: Activity? = null

    /**
     * One manager for the whole process. Its registered clients stay as long as the process does.
     */
    val manager = SdkManager()
}
