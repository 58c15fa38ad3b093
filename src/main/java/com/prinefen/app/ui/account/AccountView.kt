/*
 * Receives AccountPresenter's states, which are written only while isActive returns true.
 */
package com.prinefen.app.ui.account

interface AccountView {
    var viewState: AccountViewState
    fun isActive(): Boolean
    fun setActive(isActive: Boolean)
}
