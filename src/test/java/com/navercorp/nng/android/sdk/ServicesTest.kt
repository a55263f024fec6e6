/*
 * Creates each Retrofit service interface through ServiceFactory with the local config, then
 * checks the request it sends and the entity it parses against a MockWebServer. The helper reply
 * enqueues a response, sends the call asynchronously, and idles the main looper until the success
 * or the error callback has stored a result. Parsed bodies and ErrorResponse values therefore come
 * back through the same return value. The jackpot tests instead run the log-collecting services
 * and check that kept analytics events are sent once and are dropped only after a successful send.
 */
package com.navercorp.nng.android.sdk

import org.robolectric.RuntimeEnvironment
import com.navercorp.nng.android.sdk.api.entity.banner.BannerGroup
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import com.navercorp.nng.android.sdk.api.entity.batch.BatchApis
import com.navercorp.nng.android.sdk.api.entity.error.ErrorResponse
import com.navercorp.nng.android.sdk.api.entity.statics.JackpotResponse
import com.navercorp.nng.android.sdk.api.service.JackpotService
import com.navercorp.nng.android.sdk.api.service.cafe.CafeArticleService
import com.navercorp.nng.android.sdk.api.service.cafe.CafeBannerService
import com.navercorp.nng.android.sdk.api.entity.community.FeedContent
import com.navercorp.nng.android.sdk.api.entity.community.FeedDetail
import com.navercorp.nng.android.sdk.api.entity.community.TextContent
import com.navercorp.nng.android.sdk.api.service.moot.BatchService
import com.navercorp.nng.android.sdk.api.service.moot.MootArticleService
import com.navercorp.nng.android.sdk.api.service.moot.MootBannerService
import com.navercorp.nng.android.sdk.api.service.nng.NNGBannerService
import com.navercorp.nng.android.sdk.api.service.nng.NNGCommunityService
import com.navercorp.nng.android.sdk.api.settings.GsonSingleton
import com.navercorp.nng.android.sdk.statics.jackpot.JackpotLogCollectJobService
import com.navercorp.nng.android.sdk.statics.jackpot.JackpotLogCollectSendService
import link.sdk.internal.core.runtime.network.ServiceFactory
import link.sdk.internal.core.runtime.network.config.RetrofitConfig
import link.sdk.internal.core.runtime.tracking.Analytics
import link.sdk.internal.core.runtime.tracking.EventType
import link.sdk.internal.core.runtime.util.ContextHolder
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdk.core.network.api.client.call.ApiCall
import java.util.concurrent.TimeUnit
import com.google.gson.JsonParser

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        NNGConfig.apiMode = NNGConfig.ApiMode.REAL
        ServiceFactory.instance.set(ServiceFactory())
        RetrofitConfig.defaultConfig = localConfig(server)
        ContextHolder.instance = ContextHolder(RuntimeEnvironment.getApplication())
        // Kept analytics events outlive a test, so all of them are dropped here and keptEvents
        // starts out empty.
        Analytics.drop(Analytics.keptEvents())
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Every service gets the default config set in setUp, so all its calls reach the mock server.
     */
    private fun <T> service(type: Class<T>) = ServiceFactory.instance.get().create(type, RetrofitConfig.defaultConfig)

    /**
     * The response is enqueued before the call is sent, because MockWebServer answers requests in
     * queue order. Both callbacks write to result, so the caller casts it to the type it expects.
     * A call that never calls back, or that delivers null, makes awaitMain time out after five
     * seconds.
     */
    private fun <T> reply(call: ApiCall<T>, body: String, code: Int = 200): Any? {
        server.enqueue(MockResponse().setResponseCode(code).setBody(body))
        var result: Any? = null
        call.enqueue({ result = it }, { result = it })
        awaitMain { result != null }
        return result
    }

    @Test
    fun eachHostIsCalledAndParsedWithItsOwnGson() {
        // Layout 102 with both "mains" and "banners" gives two groups: IMAGE_DUAL_MAIN, then
        // IMAGE_DUAL_SUB.
        val cafe = reply(service(CafeBannerService::class.java).getBanners("p", "c"),
            """{"layout":102,"mains":[{"title":"m"}],"banners":[{"title":"s"}]}""") as BannerResponse
        assertEquals(BannerResponse.TypeLayout.PORTRAIT, cafe.layoutType)
        assertEquals(listOf(BannerGroup.TypeBanner.IMAGE_DUAL_MAIN, BannerGroup.TypeBanner.IMAGE_DUAL_SUB), cafe.bannerGroups.map { it.bannerType })
        var request = server.takeRequest()
        assertEquals("apis.portal.example", request.getHeader("Host"))
        assertEquals("/glink/glink_open/v2/banners?puuid=p&cafeId=c", request.path)

        // An unknown banner type "?" falls back to IMAGE_SINGLE here as well.
        val nng = reply(service(NNGBannerService::class.java).getBanners("l"),
            """{"layoutType":"PORTRAIT","templateType":"DUAL","banners":[{"bannerType":"?","list":[{"title":"x"}]}]}""") as BannerResponse
        assertEquals(BannerResponse.TypeTemplate.DUAL, nng.templateType)
        assertEquals(BannerGroup.TypeBanner.IMAGE_SINGLE, nng.bannerGroups.single().bannerType)
        assertEquals("x", nng.bannerGroups.single().bannerItems.single().title)

        reply(service(MootBannerService::class.java).getBanners(3, "c"), "{}")
        // The NNG banner request was never taken, so it is skipped here; the request taken next is
        // the Moot one.
        server.takeRequest()
        request = server.takeRequest()
        assertEquals("api.forum.example", request.getHeader("Host"))
        assertEquals("/plugHomes/3/banners?communityNo=c", request.path)
    }

    @Test
    fun webViewMethodsGiveTheUrlWithoutSending() {
        // These methods only build the URL for a web view, so server.requestCount stays at zero.
        assertEquals("https://apis.portal.example/glink/glink_open/v2/articles/1?puuid=p&cafeId=c",
            service(CafeArticleService::class.java).getArticleUrl(1, "p", "c").url)
        assertEquals("https://api.forum.example/posts/2?communityNo=c",
            service(MootArticleService::class.java).getArticleUrl(2, "c").url)
        assertEquals(0, server.requestCount)
    }

    @Test
    fun errorRepliesAndFailuresReachTheErrorHandler() {
        val banners = service(NNGBannerService::class.java)
        // A 400 and a 500 with either body shape give their parsed ErrorResponse. A 502 whose body
        // is not JSON gives the status code, the reason phrase "Server Error" and the raw body.
        assertEquals(ErrorResponse(7, "bad", null), reply(banners.getBanners("l"), """{"errorCode":7,"errorMessage":"bad"}""", 400))
        assertEquals(ErrorResponse(8, "worse", null), reply(banners.getBanners("l"), """{"code":8,"message":"worse"}""", 500))
        assertEquals(ErrorResponse(502, "Server Error", "oops"), reply(banners.getBanners("l"), "oops", 502))
        // Once the server is shut down, the call fails without any reply, and the error handler
        // reports errorCode -1.
        server.shutdown()
        val failure = reply(banners.getBanners("l"), "") as ErrorResponse
        assertEquals(-1, failure.errorCode)
    }

    @Test
    fun batchApisCollectTheUrlsOfItsCalls() {
        val banners = service(NNGBannerService::class.java)
        // A batch collects the full URL of each added call without sending it. The payload is a
        // JSON array of those URLs in the order they were added. The preload key puts "&&" after
        // every URL, including the last.
        val batch = BatchApis()
        assertTrue(batch.isEmpty())
        batch.addApiCall(banners.getBanners("a"))
        batch.addApiCall(banners.getSorryBanners("b"))
        val first = "https://apis.portal.example/nng_main_sdk/nng_main_sdk/sdk/v1/banners?loungeId=a"
        val second = "https://apis.portal.example/nng_main_sdk/nng_main_sdk/sdk/v1/downtime?loungeId=b"
        assertEquals("[\"$first\",\"$second\"]", batch.getBatchPayload().toString())
        assertEquals("$first&&$second&&", batch.getBatchPreloadKey())

        server.enqueue(MockResponse().setBody("[]"))
        // execute runs synchronously, so the POST to /batch, with the payload as its body, is
        // already on the server when takeRequest runs.
        service(BatchService::class.java).getBanners(batch.getBatchPayload()).execute()
        val request = server.takeRequest()
        assertEquals("POST /batch HTTP/1.1", request.requestLine)
        assertEquals(batch.getBatchPayload(), JsonParser.parseString(request.body.readUtf8()))
    }

    @Test
    fun communityCallsFillTheLoungePathAndWriteFeedsTheSdkReadsBack() {
        val community = service(NNGCommunityService::class.java)
        // The lounge id fills the path, and the reply to this call is the bare JSON value true.
        assertEquals(true, reply(community.getWritableCategory("l1"), "true"))
        assertEquals("/nng_main_sdk/nng_naver_sdk/nng_main/v1/community/lounge/l1/now", server.takeRequest().path)

        // The body that is posted, read back with feedGson, must equal the feed, so writing and
        // reading agree on the JSON shape.
        val feed = FeedDetail(1, "t", listOf(FeedContent(TextContent("hi"), "TEXT", 0)))
        server.enqueue(MockResponse())
        // No reply is awaited, so the request is taken with a five second timeout.
        community.writeFeed("l1", feed).enqueue({}, {})
        val body = server.takeRequest(5, TimeUnit.SECONDS)!!.body.readUtf8()
        assertEquals(feed, GsonSingleton.feedGson.fromJson(body, FeedDetail::class.java))
    }

    @Test
    fun loggedEventsAreSentOnceWhileLaterStartsQueue() {
        // One kept event, which the job sends as a POST to the jackpot log endpoint.
        Analytics.log(EventType.INIT_TRACKING, android.util.Pair("lounge_id", "l"))
        server.enqueue(MockResponse().setBody("""{"code":0}"""))
        val service = Robolectric.setupService(JackpotLogCollectJobService::class.java)
        assertTrue(service.onStartJob(null))
        // A second start made before the first send has finished is queued rather than sent. So
        // waitQueue holds one entry and only one request reaches the server; after the successful
        // send no kept events remain.
        service.onStartJob(null)
        assertEquals(1, service.waitQueue.size)
        awaitMain { shadowOf(service).isJobFinished }
        val request = server.takeRequest()
        assertEquals("POST /jackpotlog/v1/logs HTTP/1.1", request.requestLine)
        assertTrue(request.body.readUtf8().contains("\"lounge_id\":\"l\""))
        assertEquals(1, server.requestCount)
        assertTrue(Analytics.keptEvents().isEmpty())
    }

    @Test
    fun aFailedSendKeepsTheEvents() {
        Analytics.log(EventType.INIT_TRACKING)
        // On a 500 reply the send service stops itself after one attempt, and the event stays
        // kept.
        server.enqueue(MockResponse().setResponseCode(500))
        val service = Robolectric.buildService(JackpotLogCollectSendService::class.java).create().startCommand(0, 1).get()
        awaitMain { shadowOf(service).isStoppedBySelf }
        assertEquals(1, server.requestCount)
        assertEquals(1, Analytics.keptEvents().size)
    }

    @Test
    fun jackpotSendsEncodedValuesAsQuery() {
        // The value "a%2Cb" reaches the path unchanged rather than encoded again, and "-dev" is
        // joined to the jackpotlog path segment.
        reply(service(JackpotService::class.java).sendLog("-dev", "a%2Cb", "[1]"), "{}") as JackpotResponse
        assertEquals("/jackpotlog-dev/v1/logs?client=a%2Cb&events=[1]", server.takeRequest().path)
    }
}
