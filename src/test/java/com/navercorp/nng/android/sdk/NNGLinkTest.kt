/*
 * Drives the NNGLink entry points in a Robolectric activity, with every network call routed to a
 * local MockWebServer by localConfig and each reply queued by the test. setUp resets the shared
 * static state before each test, because those objects outlive a single test: the init flags, the
 * API mode, the service factory and the default Retrofit config. It also registers a load listener
 * whose calls are recorded in told. Started browsers are read back as intents through
 * nextBrowserUrl, and dialogs through ShadowDialog. Asynchronous replies are waited for with
 * awaitMain, which idles the main looper.
 */
package com.navercorp.nng.android.sdk

import android.app.Activity
import android.app.job.JobScheduler
import android.content.Intent
import android.telephony.TelephonyManager
import link.sdk.internal.core.runtime.NngFactory
import link.sdk.internal.core.runtime.network.ServiceFactory
import link.sdk.internal.core.runtime.network.config.RetrofitConfig
import link.sdk.internal.core.runtime.state.SdkState
import link.sdk.internal.core.runtime.tracking.Analytics
import com.navercorp.nng.android.sdk.statics.jackpot.JackpotLogCollectJobService
import com.navercorp.nng.android.sdk.ui.BannerViewPager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NNGLinkTest {
    private val server = MockWebServer()
    /**
     * Listener callbacks in the order they arrived, so a test can check both which ones fired and
     * that none fired before init.
     */
    private val told = mutableListOf<String>()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // Both flags are static; without this reset, a test that ran init earlier would leave
        // checkInitialized true at the start of the next test.
        NngFactory.initialized = false
        SdkState.manager.ready = false
        NNGConfig.apiMode = NNGConfig.ApiMode.REAL
        // A fresh factory together with the local config makes services created from here on send
        // to the mock server instead of the real hosts.
        ServiceFactory.instance.set(ServiceFactory())
        RetrofitConfig.defaultConfig = localConfig(server)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        NNGLink.setSdkLoadListener(object : SdkLoadListener {
            override fun onSdkLoaded() { told += "loaded" }
            override fun onSdkUnloaded() { told += "unloaded" }
        })
    }

    @After
    fun tearDown() {
        server.shutdown()
        // The API mode is restored here as well, because configurateSendsLaterCallsToTheModesHosts
        // switches it to the stage mode.
        NNGConfig.apiMode = NNGConfig.ApiMode.REAL
    }

    private fun init() = NNGLink.initModule(activity, "lounge1", "client", "secret")

    /**
     * Pops the next started intent, or returns null when none was started; each call consumes one
     * intent. A non-null intent must target InAppBrowserActivity, and its "URL" extra is returned.
     */
    private fun nextBrowserUrl(): String? {
        val intent: Intent = shadowOf(activity).nextStartedActivity ?: return null
        assertEquals(InAppBrowserActivity::class.java.name, intent.component!!.className)
        return intent.getStringExtra("URL")
    }

    @Test
    fun initModuleRegistersResolvesLogsAndTellsTheListener() {
        // The SIM country is set in lower case; getCountryCode is expected to give "KR" for "kr".
        shadowOf(activity.getSystemService(TelephonyManager::class.java)).setSimCountryIso("kr")
        assertFalse(NNGLink.checkInitialized())
        init()
        assertTrue(NNGLink.checkInitialized())
        assertEquals(listOf("loaded"), told)
        assertEquals("KR", NNGLink.getCountryCode(activity))
        // Init is expected to log an analytics event with the lounge id and to schedule exactly
        // one job, for the jackpot log collection service.
        assertEquals("lounge1", Analytics.keptEvents().last()["lounge_id"])
        val job = activity.getSystemService(JobScheduler::class.java).allPendingJobs.single()
        assertEquals(JackpotLogCollectJobService::class.java.name, job.service.className)
        assertEquals("1.1.3.rc.10201841", NNGLink.getSdkVersionName())
    }

    @Test
    fun homeAndBoardOpenTheBrowserOnlyAfterInit() {
        NNGLink.startHome(activity)
        NNGLink.startBoard(activity, 7)
        // Before init, all three calls do nothing: no intent is started and the listener hears
        // nothing.
        NNGLink.finishSdk()
        assertNull(nextBrowserUrl())
        assertTrue(told.isEmpty())
        init()
        NNGLink.startHome(activity)
        assertEquals("https://m.game.portal.example/inapp_lounge/lounge1", nextBrowserUrl())
        NNGLink.startBoard(activity, 7)
        assertEquals("https://m.game.portal.example/inapp_lounge/lounge1/board/7", nextBrowserUrl())
    }

    @Test
    fun startFeedMapsATemporaryIdBeforeOpeningTheArticle() {
        init()
        // Temporary id 5 must first be mapped through the server, and the reply maps it to 99. The
        // browser opens only after that reply is handled, so the URL is polled with awaitMain.
        server.enqueue(MockResponse().setBody("""{"feedId":99}"""))
        NNGLink.startFeed(activity, 5, true)
        var url: String? = null
        awaitMain { url = nextBrowserUrl(); url != null }
        assertEquals("https://m.game.portal.example/inapp_lounge/lounge1/now/99", url)
        val request = server.takeRequest()
        // localConfig rewrites only the URL, so the Host header still names the host the call was
        // meant for.
        assertEquals("apis.portal.example", request.getHeader("Host"))
        assertEquals("/nng_main_sdk/nng_main_sdk/nng_main/v1/community/lounge/lounge1/tempFeed/5/feedId", request.path)

        // With false, the id is used as is: the browser opens at once with 3 and no second request
        // is sent.
        NNGLink.startFeed(activity, 3, false)
        assertEquals("https://m.game.portal.example/inapp_lounge/lounge1/now/3", nextBrowserUrl())
        assertEquals(1, server.requestCount)
    }

    @Test
    fun startSorryShowsTheBannersAndFinishSdkClosesWhatItOpened() {
        init()
        // One banner group with two items, so the pager's adapter should hold two pages.
        server.enqueue(MockResponse().setBody("""{"layoutType":"PORTRAIT","templateType":"LIST",
            "banners":[{"bannerType":"IMAGE_LIST","list":[{"title":"a"},{"title":"b"}]}]}"""))
        NNGLink.startSorry(activity)
        awaitMain { ShadowDialog.getLatestDialog() != null }
        assertEquals("loungeId=lounge1", server.takeRequest().requestUrl.query())
        val dialog = ShadowDialog.getLatestDialog()
        val pager = findPager(dialog.window!!.decorView)!!
        assertEquals(2, pager.listAdapter.itemCount)

        // The browser is built directly rather than through the SDK; finishSdk is still expected
        // to finish it, dismiss the dialog and tell the listener "unloaded".
        val browser = Robolectric.buildActivity(InAppBrowserActivity::class.java, Intent().putExtra("URL", "https://a.example")).setup().get()
        NNGLink.finishSdk()
        assertFalse(dialog.isShowing)
        assertTrue(browser.isFinishing)
        assertEquals(listOf("loaded", "unloaded"), told)
    }

    /**
     * Depth-first search of the view tree for the first BannerViewPager; returns null if there is
     * none.
     */
    private fun findPager(view: android.view.View): BannerViewPager? {
        if (view is BannerViewPager) return view
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) findPager(view.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun startSorryLogsAnErrorReplyAndShowsNothing() {
        init()
        // A 503 reply with code and message fields: the error handler logs one line ending in "503
        // down" and no dialog appears.
        server.enqueue(MockResponse().setResponseCode(503).setBody("""{"code":503,"message":"down"}"""))
        NNGLink.startSorry(activity)
        awaitMain { ShadowLog.getLogsForTag("SorryErrorHandler").isNotEmpty() }
        assertTrue(ShadowLog.getLogsForTag("SorryErrorHandler").single().msg.endsWith("503 down"))
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun configurateSendsLaterCallsToTheModesHosts() {
        init()
        NNGConfig.configurate(object : NNGConfig.BuildConfigWrapper {
            override fun getApiMode() = NNGConfig.ApiMode.parseOf("Stage")
        })
        assertEquals(NNGConfig.BuildType.RELEASE, NNGConfig.buildType)
        server.enqueue(MockResponse().setBody("{}"))
        NNGLink.startSorry(activity)
        // No reply is awaited, so the request is taken with a five second timeout; a timeout
        // returns null, and the !! then fails the test.
        assertEquals("stg.apis.portal.example", server.takeRequest(5, TimeUnit.SECONDS)!!.getHeader("Host"))
        // An unknown mode name falls back to REAL.
        assertEquals(NNGConfig.ApiMode.REAL, NNGConfig.ApiMode.parseOf("nope"))
    }
}
