/*
 * Moshi model that pairs a payee_matches string with a nested Category and the rule's timestamps.
 */
package com.prinefen.app.data.source.models

import com.squareup.moshi.Json
import java.util.Date

data class CategoryRule(
    val id: Int,
    val category: Category,
    @Json(name = "payee_matches") val payeeMatches: String,
    @Json(name = "created_at") val createdAt: Date,
    @Json(name = "updated_at") val updatedAt: Date
)
