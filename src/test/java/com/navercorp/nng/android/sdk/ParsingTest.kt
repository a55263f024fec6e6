/*
 * Checks how the SDK's two Gson instances and its Parcelable paging type turn JSON and parcels
 * into entities. feedGson reads the main replies, and bannerGson reads banner replies that give
 * their layout as a numeric code. Each test parses a literal string and compares the result with
 * an expected value, so the cases also serve as examples of the accepted input shapes and of the
 * fallbacks for unknown values.
 */
package com.navercorp.nng.android.sdk

import android.os.Parcel
import com.navercorp.nng.android.sdk.api.entity.banner.BannerGroup
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import com.navercorp.nng.android.sdk.api.entity.community.ContentType
import com.navercorp.nng.android.sdk.api.entity.community.FeedContent
import com.navercorp.nng.android.sdk.api.entity.community.PhotoContent
import com.navercorp.nng.android.sdk.api.entity.community.TextContent
import com.navercorp.nng.android.sdk.api.entity.error.ErrorResponse
import com.navercorp.nng.android.sdk.api.entity.paging.Pageable
import com.navercorp.nng.android.sdk.api.entity.paging.Paging
import com.navercorp.nng.android.sdk.api.settings.GsonSingleton
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParsingTest {
    private val feedGson = GsonSingleton.feedGson
    private val bannerGson = GsonSingleton.bannerGson

    @Test
    fun pageableParcelsItsPagingAndTotalOnly() {
        val parcel = Parcel.obtain()
        // Only the paging and the total survive the parcel round trip; the items come back null.
        Pageable(listOf("a"), Paging(20, 10, true), 42).writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = Pageable.CREATOR.createFromParcel(parcel)
        assertEquals(Paging(20, 10, true), copy.paging)
        assertEquals(42, copy.totalCount)
        assertNull(copy.items)
        // In JSON the items sit under the "default" key and the total under "total".
        assertEquals(3, feedGson.fromJson<Pageable<String>>("""{"default":["x","y","z"],"total":3}""",
            object : TypeToken<Pageable<String>>() {}.type).items.size)
    }

    @Test
    fun enumsFallBackToTheirMarkedDefault() {
        // An unknown banner type falls back to IMAGE_SINGLE and a null layout to LANDSCAPE.
        // ContentType has no such default, so an unknown value parses to null.
        assertEquals(BannerGroup.TypeBanner.IMAGE_LIST, feedGson.fromJson("\"IMAGE_LIST\"", BannerGroup.TypeBanner::class.java))
        assertEquals(BannerGroup.TypeBanner.IMAGE_SINGLE, feedGson.fromJson("\"NEW_KIND\"", BannerGroup.TypeBanner::class.java))
        assertEquals(BannerResponse.TypeLayout.LANDSCAPE, feedGson.fromJson("null", BannerResponse.TypeLayout::class.java))
        assertNull(feedGson.fromJson("\"NEW_KIND\"", ContentType::class.java))
        // Serializing writes the constant's name unchanged.
        assertEquals("\"IMAGE_DUAL_SUB\"", feedGson.toJson(BannerGroup.TypeBanner.IMAGE_DUAL_SUB))
    }

    @Test
    fun cafeBannersMapTheLayoutCode() {
        // Layout code 103 is expected to give PORTRAIT with LIST and a single group, whose only
        // item comes from "banners" with its articleId read as feedId.
        val list = bannerGson.fromJson("""{"layout":103,"mains":[{"title":"m"}],"banners":[{"articleId":5}]}""", BannerResponse::class.java)
        assertEquals(BannerResponse.TypeLayout.PORTRAIT to BannerResponse.TypeTemplate.LIST, list.layoutType to list.templateType)
        assertEquals(5L, list.bannerGroups.single().bannerItems.single().feedId)
        // An unknown layout code falls back to the SINGLE template, and null banners give an empty
        // group list rather than null.
        val unknown = bannerGson.fromJson("""{"layout":7,"banners":null}""", BannerResponse::class.java)
        assertEquals(BannerResponse.TypeTemplate.SINGLE, unknown.templateType)
        assertEquals(0, unknown.bannerGroups.size)
        // The landingType "menu" is expected to map to FEED.
        assertEquals(BannerGroup.TypeLanding.FEED, bannerGson.fromJson("""{"landingType":"menu"}""",
            com.navercorp.nng.android.sdk.api.entity.banner.BannerItem::class.java).landing)
    }

    @Test
    fun feedContentIsParsedByItsContentType() {
        // The contentType field picks the class that "content" is parsed into. An unsupported type
        // such as AUDIO throws IllegalArgumentException instead of yielding null.
        val photo = feedGson.fromJson("""{"contentType":"PHOTO","content":{"imageUrl":"u","width":1,"height":2}}""", FeedContent::class.java)
        assertEquals(PhotoContent("u", 1, 2), photo.content)
        assertEquals(TextContent("t"), feedGson.fromJson("""{"contentType":"TEXT","content":{"text":"t"}}""", FeedContent::class.java).content)
        assertThrows(IllegalArgumentException::class.java) {
            feedGson.fromJson("""{"contentType":"AUDIO","content":{}}""", FeedContent::class.java)
        }
    }

    @Test
    fun errorResponsesComeInBothShapesAndMapsKeepWholeNumbers() {
        // The errorCode/errorMessage pair and the code/message pair both fill the same
        // ErrorResponse fields.
        assertEquals(ErrorResponse(1, "a", null), feedGson.fromJson("""{"errorCode":1,"errorMessage":"a"}""", ErrorResponse::class.java))
        assertEquals(ErrorResponse(2, "b", null), feedGson.fromJson("""{"code":2,"message":"b"}""", ErrorResponse::class.java))
        // Untyped maps read 3.0 as the Long 3, also inside lists, while 2.5 stays a Double; Gson's
        // default object adapter would give Doubles for all three.
        val map: Map<String, Any> = feedGson.fromJson("""{"n":3.0,"f":2.5,"l":[1]}""", object : TypeToken<Map<String, Any>>() {}.type)
        assertEquals(mapOf("n" to 3L, "f" to 2.5, "l" to listOf(1L)), map)
    }
}
