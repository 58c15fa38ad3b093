/*
 * Pairs an event name with a delayed flag and string-valued properties.
 */
package com.prinefen.app.data.source.models

data class EventRequest(
    val event: String,
    val delayed: Boolean,
    val properties: Map<String, String>
)
