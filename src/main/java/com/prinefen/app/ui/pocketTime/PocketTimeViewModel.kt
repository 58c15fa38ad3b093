package com.prinefen.app.ui.pocketTime

/**
 * Carries the on/off flag that the presenter wraps in PocketTime Data states.
 */
data class PocketTimeViewModel(val isEnabled: Boolean)
