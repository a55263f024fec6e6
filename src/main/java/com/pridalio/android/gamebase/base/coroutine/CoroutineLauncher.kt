package com.pridalio.android.gamebase.base.coroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Starts SDK coroutines in one scope; a failing coroutine does not cancel the others.
 */
object CoroutineLauncher {
    /**
     * The scope has no dispatcher, so each launch names one. It is never cancelled here, so jobs
     * outlive their callers.
     */
    private val scope = CoroutineScope(SupervisorJob())

    /** Runs [block] off the main thread. */
    @JvmStatic
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = launchOn(Dispatchers.Default, block)

    @JvmStatic
    fun launchOn(dispatcher: CoroutineDispatcher, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(dispatcher, block = block)
}
