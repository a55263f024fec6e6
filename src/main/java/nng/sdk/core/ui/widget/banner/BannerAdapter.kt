/*
 * Backs a RecyclerView pager with one BannerPage per banner item. The response's groups are
 * flattened into a single list, so positions run on across groups.
 */
package nng.sdk.core.ui.widget.banner

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.nng.android.sdk.api.entity.banner.BannerItem
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import nng.sdk.core.ui.widget.banner.page.BannerPage

/**
 * Gives a page per banner item of [bannerResponse], in group order.
 */
class BannerAdapter(val mode: Mode) : RecyclerView.Adapter<BannerAdapter.PageHolder>() {

    private var items: List<BannerItem> = emptyList()

    var bannerResponse: BannerResponse? = null
        set(value) {
            field = value
            // For groups holding 2, 0 and 1 items, the list has 3 pages at positions 0 to 2; a
            // null response gives none.
            items = value?.bannerGroups?.flatMap { it.bannerItems }.orEmpty()
            // The whole set is refreshed because the flat list is rebuilt from scratch.
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    /**
     * Each holder gets a new page; binding only changes that page's text.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PageHolder(BannerPage(parent.context))

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        holder.page.bind(items[position])
    }

    class PageHolder(val page: BannerPage) : RecyclerView.ViewHolder(page)

    enum class Mode {
        PAGE
    }
}
