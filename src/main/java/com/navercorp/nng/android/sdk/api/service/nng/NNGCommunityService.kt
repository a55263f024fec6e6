/*
 * Declares community requests on the NNG API host over HTTPS: paging a quick menu's feed, turning
 * a temporary feed id into a FeedId, reading a lounge's writable flag and posting a feed. Each
 * annotated method returns an ApiCall typed to its parsed result.
 */
package com.navercorp.nng.android.sdk.api.service.nng

import sdk.core.network.api.client.call.ApiCall
import sdk.core.network.api.client.call.Scheme
import com.navercorp.nng.android.sdk.api.Host
import com.navercorp.nng.android.sdk.api.entity.community.FeedContainer
import com.navercorp.nng.android.sdk.api.entity.community.FeedDetail
import com.navercorp.nng.android.sdk.api.entity.community.FeedId
import kotlin.jvm.JvmField
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface NNGCommunityService {

    companion object {
        @JvmField
        val scheme = Scheme.HTTPS
        @JvmField
        val host = Host.NNG_API
    }

    @GET("/nng_main_sdk/nng_main_sdk/sdk/quickMenu/{quickMenuId}/now")
    fun getArticles(
        @Path("quickMenuId") quickMenuId: Int,
        @Query("loungeId") loungeId: String,
        @Query("offset") offset: Int
    ): ApiCall<FeedContainer>

    fun getArticlesList() : Unit

    @GET("/nng_main_sdk/nng_main_sdk/nng_main/v1/community/lounge/{loungeId}/tempFeed/{tempFeedId}/feedId")
    fun getFeedId(
        @Path("loungeId") loungeId: String,
        @Path("tempFeedId") tempFeedId: Long
    ): ApiCall<FeedId>

    @GET("/nng_main_sdk/nng_naver_sdk/nng_main/v1/community/lounge/{loungeId}/now")
    fun getWritableCategory(
        @Path("loungeId") loungeId: String
    ): ApiCall<Boolean>

    @POST("/nng_main_sdk/nng_naver_sdk/nng_main/v1/community/lounge/{loungeId}")
    fun writeFeed(
        @Path("loungeId") loungeId: String,
        @Body feed: FeedDetail
    ): ApiCall<Void>

    fun getCaptureEnable(
    ): Unit
}
