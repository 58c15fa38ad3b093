package com.prinefen.app.ui.budgets

/**
 * A three-way outcome for comparing amounts, with no data attached.
 */
sealed class OverageState() {
    object Surplus : OverageState()
    object Deficit : OverageState()
    object Balanced : OverageState()
}
