/*
 * A gate for pending results. activateLock closes it, appendHandler queues callbacks, and
 * callHandlers passes one result to each callback in the order added.
 */
package com.prinefen.app.models

public class DownloadLock<ResultType> {
    @Volatile
    private var isOpen = true

    @Volatile
    private var completionHandlers = ArrayList<(result : ResultType?) -> Unit>()

    public fun isLockOpen(): Boolean {
        return isOpen
    }

    public fun activateLock() {
        isOpen = false
    }

    public fun deactivateLock() {
        isOpen = true
    }

    @Synchronized
    public fun appendHandler(handler: (result : ResultType?) -> Unit) {
        completionHandlers.add(handler)
    }

    @Synchronized
    public fun callHandlers(result: ResultType?, resetLock: Boolean = true) {
        completionHandlers.forEach { function -> function.invoke(result) }

        // With resetLock false the list is kept and the lock stays closed, so a later call runs
        // the same handlers again.
        if (resetLock) {
            completionHandlers = ArrayList()
            deactivateLock()
        }
    }
}
