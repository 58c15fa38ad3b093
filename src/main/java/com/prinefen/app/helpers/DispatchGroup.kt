/*
 * Counts pending work with enter and exit and runs the stored callback when the count reaches zero
 * or below.
 */
package com.prinefen.app.helpers

class DispatchGroup {
    private var counter = 0
    private var callback: (() -> Unit)? = null

    fun enter() {
        counter += 1
    }

    fun exit() {
        counter -= 1

        notifyGroup()
    }

    private fun notifyGroup() {
        if (counter <= 0) {
            callback?.let { it() }
        }
    }

    fun notify(callback: () -> Unit) {
        this.callback = callback

        // Fires at once if nothing is pending; the callback is kept, so later exits fire it again.
        notifyGroup()
    }
}
