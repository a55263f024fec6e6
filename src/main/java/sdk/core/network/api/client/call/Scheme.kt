package sdk.core.network.api.client.call

/**
 * The scheme a service interface is called with; [value] is what goes before "://".
 */
enum class Scheme(val value: String) {
    /**
     * Only the value string appears in the base URL.
     */
    HTTP("http"),
    HTTPS("https")
}
