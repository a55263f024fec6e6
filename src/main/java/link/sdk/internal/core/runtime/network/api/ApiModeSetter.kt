package link.sdk.internal.core.runtime.network.api

import com.navercorp.nng.android.sdk.NNGConfig
import link.sdk.internal.core.runtime.network.ServiceFactory

/**
 * Applies an API mode to the network layer: the service factory is replaced, so that no client built
 * for the hosts of another mode is reused.
 */
class ApiModeSetter {

    fun setApiMode(mode: NNGConfig.ApiMode) {
        NNGConfig.apiMode = mode
        // Replaced after the mode is set, so the Retrofits the new factory builds read the new
        // mode's host addresses.
        ServiceFactory.instance.set(ServiceFactory())
    }

    companion object {
        @JvmField
        val instance = ApiModeSetter()
    }
}
