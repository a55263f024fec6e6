package link.sdk.internal.core.runtime.network.api

import com.navercorp.nng.android.sdk.api.settings.GsonSingleton

/** The supporter of the NNG hosts: replies parsed with the feed Gson. */
object NngSupporters {
    /**
     * Each object is a singleton, so every Retrofit for these hosts shares one supporter and its
     * Gson.
     */
    @JvmField
    val nng = ApiCallSupporter(GsonSingleton.feedGson)
}

/** The supporter of the forum host. */
object MootSupporters {
    @JvmField
    val moot = ApiCallSupporter(GsonSingleton.feedGson)
}

/** The supporter of the cafe host, whose banner replies take the flat cafe shape. */
object CafeSupporters {
    /**
     * Uses the banner Gson, where the other supporters use the feed Gson.
     */
    @JvmField
    val cafe = ApiCallSupporter(GsonSingleton.bannerGson)
}

/** The supporter of the other hosts. */
object GenericSupporters {
    @JvmField
    val generic = ApiCallSupporter(GsonSingleton.feedGson)
}
