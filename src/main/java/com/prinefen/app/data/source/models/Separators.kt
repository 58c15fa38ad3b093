/*
 * Holds major and minor separator strings, defaulting to comma and period.
 */
package com.prinefen.app.data.source.models

data class Separators(
    val major: String = ",",
    val minor: String = "."
)
