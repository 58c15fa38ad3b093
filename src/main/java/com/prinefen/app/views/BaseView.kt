/*
 * Contract for screens that display an empty state or an error, optionally with retry.
 */
package com.prinefen.app.views

interface BaseView {
    fun showEmptyState()
    fun showError(msg: String, retry: Boolean = false)
}
