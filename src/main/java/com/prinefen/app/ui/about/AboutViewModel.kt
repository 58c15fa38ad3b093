/*
 * Holds the version text that AboutFragment writes into its version TextView.
 */
package com.prinefen.app.ui.about

data class AboutViewModel(
    val versionString: String
)
