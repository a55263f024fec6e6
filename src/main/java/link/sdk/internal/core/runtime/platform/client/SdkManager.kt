package link.sdk.internal.core.runtime.platform.client

/**
 * Holds the client configuration registered for each platform; [ready] is set once initialization
 * has registered the NNG client.
 */
class SdkManager {
    private val clients = mutableMapOf<SdkPlatform, ClientConfig>()

    @Volatile
    var ready = false

    /**
     * A second registration for the same platform replaces the first.
     */
    fun client(platform: SdkPlatform, config: ClientConfig) {
        clients[platform] = config
    }

    /**
     * Throws when the platform is not registered, rather than returning null.
     */
    fun client(platform: SdkPlatform): ClientConfig =
        clients[platform] ?: throw IllegalStateException("No $platform client: call NNGLink.initModule first")

    fun config(): ClientConfig = client(SdkPlatform.NNG)

    /**
     * [id] is the lounge id.
     */
    class ClientConfig(val id: String, val clientId: String, val clientSecret: String)
}
