/*
 * Shows downtime banners. SorryResponseHandler passes a non-null reply to SorryLauncher, which
 * puts the banners in a full-size pager dialog. The launcher records that dialog in
 * NngFactory.sorryDialog so that unloadSdk can dismiss it. SorryErrorHandler only logs failures.
 */
package link.sdk.internal.core.runtime

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import com.navercorp.nng.android.sdk.api.entity.error.ErrorResponse
import com.navercorp.nng.android.sdk.ui.BannerViewPager
import link.sdk.internal.core.runtime.util.log.Logger2
import sdk.core.network.api.client.call.ApiCall

/**
 * Shows the downtime banners in a [BannerViewPager] dialog over [context], when there are any.
 */
class SorryLauncher(private val context: Activity) {

    fun launch(response: BannerResponse) {
        // A reply with no groups, or whose groups are all empty, shows no dialog.
        if (response.bannerGroups.none { it.bannerItems.isNotEmpty() }) {
            return
        }
        val pager = BannerViewPager(context, null)
        pager.setFullResponseData(response)
        val dialog = Dialog(context)
        dialog.setContentView(pager, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Clears the shared field only while it still holds this dialog, so dismissing an older
        // dialog does not forget a newer one.
        dialog.setOnDismissListener { if (NngFactory.sorryDialog === dialog) NngFactory.sorryDialog = null }
        // Set before show, so unloadSdk can find the dialog while it is open.
        NngFactory.sorryDialog = dialog
        dialog.show()
    }
}

/** Hands the downtime reply to the launcher. */
class SorryResponseHandler(private val launcher: SorryLauncher) : ApiCall.ResponseHandler<BannerResponse> {
    override fun onResponse(body: BannerResponse?) {
        // A null body is ignored.
        body?.let { launcher.launch(it) }
    }
}

/** Logs a failed downtime request. */
class SorryErrorHandler : ApiCall.ErrorHandler {
    override fun onError(error: ErrorResponse) {
        logger.info("getSorryBanners failed : ${error.errorCode} ${error.errorMessage}")
    }

    private companion object {
        val logger = Logger2.create("SorryErrorHandler")
    }
}
