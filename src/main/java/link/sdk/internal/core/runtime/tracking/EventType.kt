package link.sdk.internal.core.runtime.tracking

/**
 * The events the SDK logs; [code] is the name sent in the log.
 */
enum class EventType(val code: String) {
    /**
     * The code, not the constant's name, is what gets sent.
     */
    INIT_TRACKING("init_tracking")
}
