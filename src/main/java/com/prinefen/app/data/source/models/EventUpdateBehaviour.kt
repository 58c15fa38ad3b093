/*
 * Lists how far an edit to a repeating event reaches: one occurrence, this and later ones, or the
 * whole series.
 */
package com.prinefen.app.data.source.models

import com.squareup.moshi.Json
import java.io.Serializable

enum class EventUpdateBehaviour : Serializable {
    @Json(name = "one") ONE,
    @Json(name = "forward") FORWARD,
    @Json(name = "all") ALL;

    /**
     * User-facing label for each choice.
     */
    val message
        get() = when (this) {
            ONE -> "This occurrence only"
            FORWARD -> "This and future occurrences"
            ALL -> "All occurrences in this series"
        }

    val jsonString
        get() = when (this) {
            ONE -> "one"
            FORWARD -> "forward"
            ALL -> "all"
        }
}
