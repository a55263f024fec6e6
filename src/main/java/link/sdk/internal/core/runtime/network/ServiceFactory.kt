package link.sdk.internal.core.runtime.network

import android.os.Handler
import android.os.Looper
import com.navercorp.nng.android.sdk.api.Host
import link.sdk.internal.core.runtime.network.config.RetrofitConfig
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import sdk.core.network.api.client.call.Scheme
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

/**
 * Builds service interfaces. Each is sent to `scheme://host` from the interface's own `scheme` and
 * `host` fields, for the API mode in force when its Retrofit was built; replies reach the handlers on
 * the main thread.
 */
class ServiceFactory {

    /**
     * There is one Retrofit per host, scheme and config. RetrofitConfig has no equals, so configs
     * match by identity and a replaced default config gets a new Retrofit.
     */
    private val retrofits = ConcurrentHashMap<Triple<Host, Scheme, RetrofitConfig>, Retrofit>()

    fun <T> create(service: Class<T>, config: RetrofitConfig): T {
        // The service interface must declare static "host" and "scheme" fields. Otherwise getField
        // throws, and a value of the wrong type fails the cast.
        val host = service.getField("host").get(null) as Host
        val scheme = service.getField("scheme").get(null) as Scheme
        // The base URL, scheme plus "://" plus host address, is fixed when the Retrofit is built.
        // A later mode change takes effect only through a new factory.
        val retrofit = retrofits.getOrPut(Triple(host, scheme, config)) {
            Retrofit.Builder()
                .baseUrl("${scheme.value}://${host.getHostAddress()}")
                .client(config.client)
                .callbackExecutor(mainThread)
                .addCallAdapterFactory(host.apiCallSupporter)
                .addConverterFactory(GsonConverterFactory.create(host.apiCallSupporter.gson))
                .build()
        }
        return retrofit.create(service)
    }

    companion object {
        /**
         * Posts each callback to the main looper. The ApiCall adapter reads this executor back
         * from the Retrofit.
         */
        private val mainThread = Executor { Handler(Looper.getMainLooper()).post(it) }

        /**
         * Held in an AtomicReference so that ApiModeSetter can swap in a fresh factory, which
         * drops every cached Retrofit.
         */
        @JvmField
        val instance = AtomicReference(ServiceFactory())
    }
}
