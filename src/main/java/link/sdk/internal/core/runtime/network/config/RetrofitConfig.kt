package link.sdk.internal.core.runtime.network.config

import okhttp3.OkHttpClient

/**
 * The HTTP client that services are built with. Replacing [defaultConfig] changes it for every call
 * made after that, for example to send them all to this machine.
 */
class RetrofitConfig(val client: OkHttpClient) {

    companion object {
        /**
         * Read each time a service is created. A new value applies to services created later,
         * while those already made keep their client.
         */
        @JvmStatic
        var defaultConfig = RetrofitConfig(OkHttpClient())
    }
}
