/*
 * Models one group of banners read by Gson: a banner type plus the items found under the JSON key
 * "list". The nested enums name the banner and landing kinds, and their JSON names match the
 * constant names. BannerResponse builds these groups, giving each list of items one TypeBanner.
 */
package com.navercorp.nng.android.sdk.api.entity.banner

import nng.sdk.core.api.gson.adapter.annotation.EnumDefault
import com.google.gson.annotations.SerializedName

/**
 * [BannerResponse.TypeTemplate] 기준 예
 * - SINGLE : bannerType : [TypeBanner.IMAGE_SINGLE]
 *
 * - DUAL : 2 bannerType, 별 레이아웃 :
 * - 1) bannerType : [TypeBanner.IMAGE_DUAL_MAIN]
 * - 2) bannerType : [TypeBanner.IMAGE_DUAL_SUB]
 *
 * - LIST : 배너 리스트 한 개, bannerType : [TypeBanner.IMAGE_LIST]
 */
data class BannerGroup(
    val bannerType: TypeBanner,
    @SerializedName("list")
    private var _bannerItems: List<BannerItem>?
) {
    /**
     * Returns the parsed list, or, when the "list" key was absent, creates an empty list under
     * this instance's lock and stores it so later reads reuse it.
     */
    val bannerItems get() = _bannerItems ?: synchronized(this) { arrayListOf<BannerItem>().also { _bannerItems = it } }

    /**
     * Each constant carries its own numeric code; the DUAL template uses the MAIN and SUB pair,
     * and SINGLE and LIST use one group each.
     */
    enum class TypeBanner(val code: Int) {
        @SerializedName("IMAGE_SINGLE")
        @EnumDefault
        IMAGE_SINGLE(1),
        @SerializedName("NOTICE_SINGLE")
        NOTICE_SINGLE(2),

        @SerializedName("IMAGE_DUAL_MAIN")
        IMAGE_DUAL_MAIN(11),
        @SerializedName("IMAGE_DUAL_SUB")
        IMAGE_DUAL_SUB(12),

        @SerializedName("IMAGE_LIST")
        IMAGE_LIST(21)
    }

    /**
     * BannerItem.landing matches its raw landingType string against these names and falls back to
     * FEED.
     */
    enum class TypeLanding {
        @SerializedName("FEED")
        @EnumDefault
        FEED,
        @SerializedName("MENU")
        MENU,
        @SerializedName("SCHEME")
        SCHEME
    }
}
