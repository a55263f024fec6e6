/*
 * Offers static entry points for starting the SDK and opening its screens. initModule fills shared
 * singletons (NngFactory, SdkState, ContextHolder) with the main-thread handler, the activity and
 * the client config, then sets the flags the other methods check. startBoard, startHome and
 * finishSdk go through runOnUiThread, so they do nothing until initModule has set
 * NngFactory.initialized. startSorry and startFeed skip that check, but startSorry reads the NNG
 * client id that initModule registers.
 */
package com.navercorp.nng.android.sdk

import link.sdk.internal.core.runtime.MainThreadRunnable
import link.sdk.internal.core.runtime.NngFactory
import link.sdk.internal.core.runtime.SorryErrorHandler
import link.sdk.internal.core.runtime.SorryLauncher
import link.sdk.internal.core.runtime.SorryResponseHandler
import link.sdk.internal.core.runtime.boardAction
import link.sdk.internal.core.runtime.homeAction
import link.sdk.internal.core.runtime.initModuleDone
import link.sdk.internal.core.runtime.unloadSdk
import link.sdk.internal.core.runtime.network.ServiceFactory
import link.sdk.internal.core.runtime.network.config.RetrofitConfig
import link.sdk.internal.core.runtime.network.api.ApiModeSetter
import link.sdk.internal.core.runtime.platform.client.SdkManager
import link.sdk.internal.core.runtime.platform.client.SdkPlatform
import link.sdk.internal.core.runtime.state.SdkState
import link.sdk.internal.core.runtime.tracking.Analytics
import link.sdk.internal.core.runtime.tracking.EventType
import link.sdk.internal.core.runtime.lifecycle.tracker.LifeCycleTracker
import link.sdk.internal.core.runtime.util.ContextHolder
import link.sdk.internal.core.runtime.util.CountryResolver
import link.sdk.internal.core.runtime.util.KeyboardDetector
import link.sdk.internal.core.runtime.util.log.Logger2
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Pair
import com.navercorp.nng.android.sdk.api.service.nng.NNGBannerService

/**
 * 네모게임 SDK 시작을 위한 클래스
 */
class NNGLink {

    companion object {

        private var keyboardDetector: KeyboardDetector? = null

        /**
         * Created on the first initModule call and reused after that, so calling initModule again
         * keeps the same tracker.
         */
        private var lifeCycleTracker: LifeCycleTracker? = null

        private val logger: Logger2 = Logger2.create(NNGLink::class.java.simpleName)

        /**
         * SDK 시작하기
         *
         *@param platformId 네모게임 지정 플랫폼 ID
         *@param clientId 네모게임 지정 클라이언트 ID
         *@param clientSecret 네모게임 지정 클라이언트 시크릿
         */
        @JvmStatic
        fun initModule(context: Activity, platformId: String, clientId: String, clientSecret: String) {
            Log.e("NNGLink", "initModule")
            CountryResolver.instance.init(context)

            // The handler must be set before initialized becomes true, because runOnUiThread posts
            // to it as soon as the flag is set.
            NngFactory.uiHandler = Handler(Looper.getMainLooper())
            NngFactory.initialized = true

            SdkState.activity = context
            val manager = SdkState.manager

            // The NNG client config registered here is read back by startSorry through
            // client(SdkPlatform.NNG).id.
            manager.client(SdkPlatform.NNG, SdkManager.ClientConfig(platformId, clientId, clientSecret))

            // checkInitialized reports this flag, and getCountryCode uses it to decide whether it
            // must set up CountryResolver itself.
            manager.ready = true

            // Holds the application context rather than the activity itself.
            ContextHolder.instance = ContextHolder(context.applicationContext)

            ApiModeSetter.instance.setApiMode(NNGConfig.apiMode)

            // Debug logging is turned on only when the build type is DEBUG, and turned off
            // otherwise.
            Logger2.debugEnabled.set(NNGConfig.buildType == NNGConfig.BuildType.DEBUG)

            initLifeCycleTracker(context)
            // The init event carries manager.config().id under the key lounge_id.
            Analytics.log(EventType.INIT_TRACKING, Pair<String, String>("lounge_id", manager.config().id))

            // Since initialized was set above, initModuleDone runs at once on the main thread, or
            // is posted to uiHandler when initModule runs on another thread.
            runOnUiThread { initModuleDone() }

            logger.info("initialized success : ApiMode(${NNGConfig.apiMode}),buildType(${NNGConfig.buildType})")
        }

        /**
         * 게시판 시작하기
         *
         * @param context 시작하는 액티비티
         * @param boardId 게시판 번호
         */
        @JvmStatic
        fun startBoard(context: Activity, boardId: Int) {
            // The activity is stored even when the SDK is not initialized, but in that case
            // runOnUiThread drops boardAction without any error.
            NngFactory.currentActivity = context
            runOnUiThread { boardAction(context, boardId) }
            logger.info("call startBoard")
        }

        /**
         * SDK 홈 시작하기
         *
         * @param context 시작하는 액티비티
         */
        @JvmStatic
        fun startHome(context: Activity) {
            NngFactory.currentActivity = context
            runOnUiThread { homeAction(context) }
            logger.info("call starthome")

        }

        /**
         * 순삭 버튼 시작하기
         *
         * @param context 시작하는 액티비티
         */
        @JvmStatic
        fun startSorry(context: Activity) {
            // Not gated by runOnUiThread: this sends an async request for the sorry banners, keyed
            // by the NNG client id. A response goes to SorryResponseHandler with this launcher,
            // and a failure goes to SorryErrorHandler.
            val launcher = SorryLauncher(context)
            ServiceFactory.instance
                .get()
                .create(NNGBannerService::class.java, RetrofitConfig.defaultConfig)
                .getSorryBanners(SdkState.manager.client(SdkPlatform.NNG).id)
                .enqueue(
                    SorryResponseHandler(launcher),
                    SorryErrorHandler()
                )

            logger.info("call startSorry")
        }

        private fun initLifeCycleTracker(context: Activity) {
            if (lifeCycleTracker == null) {
                lifeCycleTracker =
                    object : LifeCycleTracker() {
                        override fun onForeground(activity: Activity) {
                        }

                        override fun onBackground(activity: Activity) {
                        }
                    }
            }

            // Unregistering first keeps a repeated initModule from adding the same tracker to the
            // application twice.
            context.application.unregisterActivityLifecycleCallbacks(lifeCycleTracker)
            context.application.registerActivityLifecycleCallbacks(lifeCycleTracker)
        }

        // Runs the body only once the SDK is initialized, posting it to the main thread when called from another thread.
        private fun runOnUiThread(body: () -> Unit) {
            // When the SDK is not initialized the body is discarded, not queued for later.
            if (NngFactory.initialized) {
                if (Thread.currentThread() != Looper.getMainLooper().thread) {
                    NngFactory.uiHandler.post(MainThreadRunnable(body))
                } else {
                    body()
                }
            }
        }

        @JvmStatic
        fun getCountryCode(context: Activity): String {
            if(!checkInitialized()) {
                CountryResolver.instance.init(context)
            }

            // A null country code becomes an empty string. countryCode is called twice here, once
            // to test and once to return.
            return if (CountryResolver.countryCode(context) == null) "" else CountryResolver.countryCode(context)
        }

        @JvmStatic
        fun getSdkVersionName(): String {
            return NNGConfig.versionName
        }

        @JvmStatic
        fun checkInitialized(): Boolean {
            return SdkState.manager.ready
        }

        @JvmStatic
        fun finishSdk() {
            // Unloading happens only after initialization, but the log line is written either way.
            runOnUiThread { unloadSdk() }
            logger.info("call unloadSdk")
        }

        @JvmStatic
        fun setSdkLoadListener(listener: SdkLoadListener) {
            // The listener is kept on NngFactory, so it can be set before initModule.
            NngFactory.sdkLoadListener = listener
        }

        @JvmStatic
        fun startFeed(context: Activity, feedId: Long, isTempFeedId: Boolean) {
            // Goes straight to the feed launcher, with no initialized check and no switch to the
            // main thread.
            NngFactory.feedLauncher.start(context, feedId, isTempFeedId)
            logger.info("call startFeed")
        }

    }
}
