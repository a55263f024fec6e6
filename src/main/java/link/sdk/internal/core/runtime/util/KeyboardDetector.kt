package link.sdk.internal.core.runtime.util

/**
 * Declared for NNGLink's keyboard field; nothing in the SDK creates one yet.
 */
class KeyboardDetector
