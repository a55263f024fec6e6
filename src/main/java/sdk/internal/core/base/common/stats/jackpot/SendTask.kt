/*
 * Sends the queued analytics events once. It snapshots the queue, posts the snapshot with client
 * details to the jackpot service, and on success drops only that snapshot. The listener hears this
 * run's timestamp on success, on failure and on an empty queue alike.
 */
package sdk.internal.core.base.common.stats.jackpot

import android.content.Context
import android.os.Build
import com.navercorp.nng.android.sdk.NNGConfig
import com.navercorp.nng.android.sdk.api.entity.statics.JackpotBody
import com.navercorp.nng.android.sdk.api.service.JackpotService
import com.navercorp.nng.android.sdk.statics.jackpot.JackpotLogCollectSendService
import link.sdk.internal.core.runtime.network.ServiceFactory
import link.sdk.internal.core.runtime.network.config.RetrofitConfig
import link.sdk.internal.core.runtime.tracking.Analytics

/**
 * One send run: posts the kept events, drops those that were sent, and then tells [listener] with
 * this run's [timestamp]. Failed events stay kept for the next run.
 */
class SendTask(
    private val context: Context,
    private val timestamp: Long,
    private val listener: JackpotLogCollectSendService.SendCompletionListener
) : Runnable {

    override fun run() {
        // This is a snapshot, so events logged during the post are not in it and are not dropped.
        val events = Analytics.keptEvents()
        if (events.isEmpty()) {
            // The listener is still told, even though nothing was sent.
            listener.onSendCompleted(timestamp)
            return
        }
        val client = mapOf(
            "package" to context.packageName,
            "sdk_version" to NNGConfig.versionName,
            "os_version" to Build.VERSION.RELEASE.orEmpty()
        )
        // REAL adds nothing to the request; any other mode adds "-" plus its name in lower case.
        val apiMode = if (NNGConfig.apiMode == NNGConfig.ApiMode.REAL) "" else "-" + NNGConfig.apiMode.name.lowercase()
        ServiceFactory.instance.get()
            .create(JackpotService::class.java, RetrofitConfig.defaultConfig)
            .sendLog(apiMode, JackpotBody(client, events))
            .enqueue(
                {
                    // Only a 2xx reply drops the events. On an error they stay queued, and the
                    // next run sends them again.
                    Analytics.drop(events)
                    listener.onSendCompleted(timestamp)
                },
                { listener.onSendCompleted(timestamp) }
            )
    }
}
