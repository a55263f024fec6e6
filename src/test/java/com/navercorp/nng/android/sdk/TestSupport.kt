package com.navercorp.nng.android.sdk

import android.os.Looper
import link.sdk.internal.core.runtime.network.config.RetrofitConfig
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** A config that sends every call to [server], keeping the host it was meant for in the Host header. */
fun localConfig(server: MockWebServer) = RetrofitConfig(OkHttpClient.Builder().addInterceptor { chain ->
    val request = chain.request()
    // The scheme is forced to http for the mock server; path and query stay the same.
    val local = request.url().newBuilder().scheme("http").host(server.hostName).port(server.port).build()
    chain.proceed(request.newBuilder().url(local).header("Host", request.url().host()).build())
}.build())

/** Runs the main looper until [done] holds, for at most five seconds. */
fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!done()) {
        // Fails the test instead of looping forever when done never holds.
        assertTrue("timed out", System.currentTimeMillis() < end)
        // The sleep lets background threads make progress; idle then runs whatever they posted to
        // the main thread.
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
