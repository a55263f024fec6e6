/*
 * Lists each backend service with its host name for each API mode and the ApiCallSupporter used to
 * call it. getHostAddress reads NNGConfig.apiMode on every call, so a change of mode takes effect
 * on the next lookup with no rebuilding. Each constant builds its own mode-to-host map from its
 * constructor arguments.
 */
package com.navercorp.nng.android.sdk.api

import link.sdk.internal.core.runtime.network.api.ApiCallSupporter
import link.sdk.internal.core.runtime.network.api.CafeSupporters
import link.sdk.internal.core.runtime.network.api.GenericSupporters
import link.sdk.internal.core.runtime.network.api.MootSupporters
import link.sdk.internal.core.runtime.network.api.NngSupporters
import com.navercorp.nng.android.sdk.NNGConfig

/**
 * The constructor arguments come in the order real, rc, stage, dev. For example, PHOTO_INFRA_API
 * in DEV mode resolves to test.upphoto.portal.example.
 */
enum class Host(private val real: String, private val rc: String, private val stage: String, private val dev: String, val apiCallSupporter: ApiCallSupporter) {
    NNG_WEB("m.game.portal.example", "m.game.portal.example", "beta-m.game.portal.example", "dev-m.game.portal.example",
        NngSupporters.nng),
    NNG_API("apis.portal.example", "apis.portal.example", "stg.apis.portal.example", "dev.apis.portal.example",
        NngSupporters.nng),
    MOOT_API("api.forum.example", "api.forum.example", "stg-api.forum.example", "dev-api.forum.example", MootSupporters.moot),
    /**
     * This host, and the others with four identical entries, resolves to the same name whatever
     * the API mode.
     */
    CAFE_API("apis.portal.example", "apis.portal.example", "apis.portal.example", "apis.portal.example", CafeSupporters.cafe),
    BAND_API("www.community.example", "www.community.example", "www.community.example", "www.community.example", GenericSupporters.generic),
    PHOTO_INFRA_API("public2.upphoto.portal.example", "public2.upphoto.portal.example", "public2.upphoto.portal.example", "test.upphoto.portal.example", NngSupporters.nng),
    JACKPOT("scv.community.example", "scv.community.example", "stg-scv.community.example", "scv.community.example", GenericSupporters.generic),
    GIPHY("api.giphy.com", "api.giphy.com", "api.giphy.com", "api.giphy.com", GenericSupporters.generic),
    FACEBOOK("graph.facebook.com", "graph.facebook.com", "graph.facebook.com", "graph.facebook.com", GenericSupporters.generic);

    /**
     * The map is filled once when each constant is created, with one entry for each of the four
     * listed modes.
     */
    private val hostAdressMap : MutableMap<NNGConfig.ApiMode, String> = mutableMapOf(
        NNGConfig.ApiMode.REAL to real,
        NNGConfig.ApiMode.RC to rc,
        NNGConfig.ApiMode.STAGE to stage,
        NNGConfig.ApiMode.DEV to dev
    )

    fun getHostAddress(): String {
        // Falls back to the real host when the current mode has no entry in the map.
        return hostAdressMap[NNGConfig.apiMode] ?: real
    }
}
