/*
 * Holds one banner's display and landing data as read by Gson; feedId also accepts the JSON key
 * articleId, and the landing kind is kept as a raw string.
 */
package com.navercorp.nng.android.sdk.api.entity.banner

import com.google.gson.annotations.SerializedName

data class BannerItem(
    val title: String?,
    val imageUrl: String?,
    val imageWidth: Int,
    val imageHeight: Int,
    @SerializedName("landingType")
    private val _landingType: String?,
    @SerializedName(value="feedId", alternate = ["articleId"])
    val feedId: Long,
    val url: String?,
    val quickMenuId: Int,
    val aosScheme: String?,
    val iosScheme: String?
) {
    /**
     * [BannerGroup.TypeLanding] 문자열에 대한 getter
     */
    val landing get() = _landingType?.run {
        // Matching uses the exact, case-sensitive constant name, so a null or unrecognised
        // landingType yields FEED and never null.
        BannerGroup.TypeLanding.values().find {
            it.name == _landingType
        }
    } ?: BannerGroup.TypeLanding.FEED
}
