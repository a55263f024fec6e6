/*
 * Builds a BannerResponse from a compact cafe banner payload. One numeric layout code is turned
 * into an orientation and a template, and the item arrays "mains" and "banners" are wrapped into
 * BannerGroups that fit that template. When the class is read field by field instead, "banners"
 * maps straight to a list of groups. bannerGroups works like BannerGroup.bannerItems and stores an
 * empty list when the field is null.
 */
package com.navercorp.nng.android.sdk.api.entity.banner

import nng.sdk.core.api.gson.adapter.annotation.EnumDefault
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.navercorp.nng.android.sdk.api.settings.GsonSingleton
import java.lang.reflect.Type

data class BannerResponse(
    val layoutType: TypeLayout,
    val templateType: TypeTemplate,
    @SerializedName("banners")
    private var _bannerGroups: List<BannerGroup>?
) {
    val bannerGroups
        get() = _bannerGroups ?: synchronized(this) {
            arrayListOf<BannerGroup>().also { _bannerGroups = it }
        }

    /**
     * The deserializer below chooses these constants from the payload's layout code, not from the
     * code values declared here.
     */
    enum class TypeLayout(val code: Int, val jackpotStr: String) {
        @SerializedName("LANDSCAPE") @EnumDefault
        LANDSCAPE(0, "landscape"),
        @SerializedName("PORTRAIT")
        PORTRAIT(1, "portrait");
    }

    enum class TypeTemplate(val code: Int, val jackpotStr: String) {
        @SerializedName("SINGLE") @EnumDefault
        SINGLE(0, "SINGLE"),
        @SerializedName("DUAL")
        DUAL(1, "DUAL"),
        @SerializedName("LIST")
        LIST(2, "LIST");
    }

    /**
     * Items are parsed with GsonSingleton.bannerGson, and the groups are assembled by hand.
     */
    class BannerResponseCafeDeserializer : JsonDeserializer<BannerResponse> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): BannerResponse {
            // json must be a non-null JSON object; a null element throws NullPointerException, and
            // a non-object element makes asJsonObject throw.
            val obj = json!!.asJsonObject
            // The layout key is required: if it is missing, get returns null and asInt throws.
            val layoutCode = obj.get("layout").asInt
            val groups = arrayListOf<BannerGroup>()

            // An absent or JSON-null key gives null rather than an empty list, and a null list
            // adds no group later.
            val mains = if (obj.has("mains")&&!obj.get("mains").isJsonNull)GsonSingleton.bannerGson.fromJson<List<BannerItem>>(obj.get("mains"), object :
                TypeToken<List<BannerItem>>() {}.type) else null
            val banners = if (obj.has("banners")&&!obj.get("banners").isJsonNull)GsonSingleton.bannerGson.fromJson<List<BannerItem>>(obj.get("banners"), object :
                TypeToken<List<BannerItem>>() {}.type) else null

            val layout : TypeLayout
            val template : TypeTemplate
            // Codes 1 and 2 give landscape single and dual; 101 to 103 give portrait single, dual
            // and list. For example, 102 gives PORTRAIT with DUAL, and any other code, such as 3,
            // falls back to LANDSCAPE with SINGLE.
            when(layoutCode){
                1->{
                    layout = TypeLayout.LANDSCAPE
                    template = TypeTemplate.SINGLE
                }
                2->{
                    layout = TypeLayout.LANDSCAPE
                    template = TypeTemplate.DUAL
                }
                101->{
                    layout = TypeLayout.PORTRAIT
                    template = TypeTemplate.SINGLE
                }
                102->{
                    layout = TypeLayout.PORTRAIT
                    template = TypeTemplate.DUAL
                }
                103->{
                    layout = TypeLayout.PORTRAIT
                    template = TypeTemplate.LIST
                }
                else->{
                    layout = TypeLayout.LANDSCAPE
                    template = TypeTemplate.SINGLE
                }
            }

            // The template decides which arrays are used: SINGLE reads only mains, DUAL reads
            // mains then banners in that order, and LIST reads only banners. An array the template
            // doesn't use is ignored even when present.
            when(template){
                TypeTemplate.SINGLE -> {
                    mains?.run {
                        groups += BannerGroup(BannerGroup.TypeBanner.IMAGE_SINGLE,mains)
                    }
                }
                TypeTemplate.DUAL->{
                    mains?.run {
                        groups += BannerGroup(BannerGroup.TypeBanner.IMAGE_DUAL_MAIN,mains)
                    }
                    banners?.run {
                        groups += BannerGroup(BannerGroup.TypeBanner.IMAGE_DUAL_SUB,this)
                    }
                }
                TypeTemplate.LIST->{
                    banners?.run {
                        groups += BannerGroup(BannerGroup.TypeBanner.IMAGE_LIST,this)
                    }
                }
            }

            // groups may be empty when the needed arrays are missing, and the response is still
            // returned with the resolved layout and template.
            return BannerResponse(layout,template,groups)
        }
    }
}
