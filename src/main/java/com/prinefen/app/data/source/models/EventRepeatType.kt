/*
 * Enumerates how an event repeats; each constant carries a plural unit word for display, empty for
 * ONCE, and a JSON name.
 */
package com.prinefen.app.data.source.models

import com.squareup.moshi.Json
import java.io.Serializable

enum class EventRepeatType(val selectableTitle: String) : Serializable {
    @Json(name = "once") ONCE(""),
    @Json(name = "daily") DAILY("days"),
    @Json(name = "weekly") WEEKLY("weeks"),
    @Json(name = "fortnightly") FORTNIGHTLY("fortnights"),
    @Json(name = "monthly") MONTHLY("months"),
    @Json(name = "yearly") YEARLY("years"),
    @Json(name = "each weekday") EACH_WEEKDAY("weekdays");

    val jsonString
        get() = when (this) {
            ONCE -> "once"
            DAILY -> "daily"
            WEEKLY -> "weekly"
            FORTNIGHTLY -> "fortnightly"
            MONTHLY -> "monthly"
            YEARLY -> "yearly"
            EACH_WEEKDAY -> "each weekday"
        }
}
