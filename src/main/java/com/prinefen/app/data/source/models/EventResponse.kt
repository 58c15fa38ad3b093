/*
 * Maps the JSON field event_received onto the event property.
 */
package com.prinefen.app.data.source.models

import com.squareup.moshi.Json

data class EventResponse(
    @Json(name = "event_received") val event: String
)
