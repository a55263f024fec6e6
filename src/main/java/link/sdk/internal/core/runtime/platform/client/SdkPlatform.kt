package link.sdk.internal.core.runtime.platform.client

/**
 * The platforms a client configuration can be registered for.
 */
enum class SdkPlatform {
    /**
     * The only platform, and the one SdkManager.config looks up.
     */
    NNG
}
