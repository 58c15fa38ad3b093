/*
 * Currency model with minor_unit mapped to minorUnit; separators defaults to a new Separators()
 * when not passed.
 */
package com.prinefen.app.data.source.models

import com.squareup.moshi.Json

data class Currency(
    val id: String,
    val name: String,
    val symbol: String?,
    @Json(name = "minor_unit") val minorUnit: Int,
    val separators: Separators? = Separators()
)
