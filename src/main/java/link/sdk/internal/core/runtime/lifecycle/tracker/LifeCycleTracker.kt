package link.sdk.internal.core.runtime.lifecycle.tracker

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.navercorp.nng.android.sdk.InAppBrowserActivity
import link.sdk.internal.core.runtime.NngFactory

/**
 * Counts started activities: [onForeground] when the first starts, [onBackground] when the last stops.
 * It also keeps the SDK's own open activities, so that unloading can close them.
 */
abstract class LifeCycleTracker : Application.ActivityLifecycleCallbacks {
    private var startedCount = 0

    abstract fun onForeground(activity: Activity)

    abstract fun onBackground(activity: Activity)

    override fun onActivityStarted(activity: Activity) {
        // Starts are counted rather than resumes. When the app moves between its own activities,
        // the next one starts before the last one stops, so the count never reaches zero in
        // between.
        if (++startedCount == 1) {
            onForeground(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // The check keeps the count from going negative when a stop arrives without a matching
        // start, for example when the tracker was registered late.
        if (startedCount > 0 && --startedCount == 0) {
            onBackground(activity)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Only the SDK's browser activities are kept. Removal on destroy runs for every activity
        // and has no effect for those never added.
        if (activity is InAppBrowserActivity) {
            NngFactory.openedActivities.add(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        NngFactory.openedActivities.remove(activity)
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
