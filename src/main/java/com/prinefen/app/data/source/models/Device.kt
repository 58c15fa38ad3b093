/*
 * Device record read from JSON, with its type taken from the device_type key.
 */
package com.prinefen.app.data.source.models

import com.squareup.moshi.Json

data class Device(
        val id: Int,
        val name: String,
        @Json(name = "device_type") val deviceType: String
)
