/*
 * Opens a lounge article in the in-app browser. Given a temporary id, it first asks the community
 * service for the real feed id and opens the article only when that reply arrives.
 */
package link.sdk.internal.core.runtime

import android.app.Activity
import com.navercorp.nng.android.sdk.api.service.nng.NNGCommunityService
import link.sdk.internal.core.runtime.network.ServiceFactory
import link.sdk.internal.core.runtime.network.config.RetrofitConfig
import link.sdk.internal.core.runtime.util.log.Logger2

/**
 * Opens a feed's article in the in-app browser. A temporary feed id is first mapped to its feed id.
 */
class FeedLauncher {
    private val logger = Logger2.create("FeedLauncher")

    fun start(context: Activity, feedId: Long, isTempFeedId: Boolean) {
        // Read before either branch; it throws IllegalStateException if no NNG client has been
        // registered yet.
        val loungeId = loungeId()
        if (!isTempFeedId) {
            openArticle(context, loungeId, feedId)
            return
        }
        // The lookup is asynchronous and the article opens from the response handler. A null reply
        // opens nothing, and a failure is only logged, so the user sees no page.
        ServiceFactory.instance.get()
            .create(NNGCommunityService::class.java, RetrofitConfig.defaultConfig)
            .getFeedId(loungeId, feedId)
            .enqueue(
                { response -> response?.let { openArticle(context, loungeId, it.feedId) } },
                { error -> logger.info("getFeedId failed : $error") }
            )
    }

    private fun openArticle(context: Activity, loungeId: String, feedId: Long) {
        openInAppBrowser(context, webService().getArticleUrl(loungeId, feedId))
    }
}
