/*
 * Queues analytics events in memory and asks the system to send them. The log method adds an event
 * map and schedules a send. The send reads keptEvents and, after a successful post, passes those
 * same maps to drop. Events logged in the meantime therefore stay queued.
 */
package link.sdk.internal.core.runtime.tracking

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Pair
import com.navercorp.nng.android.sdk.statics.jackpot.JackpotLogCollectJobService
import com.navercorp.nng.android.sdk.statics.jackpot.JackpotLogCollectSendService
import link.sdk.internal.core.runtime.util.ContextHolder
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Keeps logged events until a send posts them. Each log starts a send: through
 * [JackpotLogCollectJobService] on API 21 and up, else through [JackpotLogCollectSendService].
 */
object Analytics {
    /**
     * The job id is fixed, so scheduling again replaces a pending job with the same id rather than
     * adding another.
     */
    private const val JOB_ID = 0x4a50

    private val events = ConcurrentLinkedQueue<Map<String, String>>()

    @JvmStatic
    fun log(type: EventType, vararg params: Pair<String, String>) {
        // Each event gets its type code under "event" and the log time in milliseconds under
        // "time". A param with either key overwrites it, and a later param with the same key
        // overwrites an earlier one.
        val event = linkedMapOf("event" to type.code, "time" to System.currentTimeMillis().toString())
        params.forEach { event[it.first] = it.second }
        events.add(event)
        // Needs ContextHolder.instance set first, since reading a lateinit that has not been set
        // throws.
        startSend(ContextHolder.instance.context)
    }

    /** The events kept now, oldest first. */
    fun keptEvents(): List<Map<String, String>> = events.toList()

    /** Drops events that have been sent. */
    fun drop(sent: List<Map<String, String>>) {
        // Removal goes by map equality, so each sent map removes one equal entry from the queue.
        sent.forEach { events.remove(it) }
    }

    private fun startSend(context: Context) {
        // JobScheduler exists from API 21 (LOLLIPOP) on; the job runs once any network is
        // available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val job = JobInfo.Builder(JOB_ID, ComponentName(context, JackpotLogCollectJobService::class.java))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build()
            (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(job)
        } else {
            context.startService(Intent(context, JackpotLogCollectSendService::class.java))
        }
    }
}
