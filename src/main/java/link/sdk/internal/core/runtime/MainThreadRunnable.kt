package link.sdk.internal.core.runtime

/**
 * Runs an SDK action that was posted to the main thread.
 */
class MainThreadRunnable(private val body: () -> Unit) : Runnable {
    /**
     * Exceptions from the body are not caught here, so they reach the thread that runs this.
     */
    override fun run() {
        body()
    }
}
