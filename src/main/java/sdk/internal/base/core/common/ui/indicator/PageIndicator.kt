package sdk.internal.base.core.common.ui.indicator

import nng.sdk.core.ui.widget.banner.page.BannerPage

/**
 * A page indicator follows the pages of a banner pager.
 */
interface PageIndicator {
    /**
     * An indicator listener also receives the pager's page events.
     */
    interface Listener : BannerPage.PageCallback {
        fun setIndicatorVisible(visible: Boolean)

        fun updateIndicators(position: Int, count: Int)
    }
}
