/*
 * Maps forecast-update event names received from the Pusher client to enum values, and lists the
 * names to subscribe to. initialize matches eventName against literal strings, not the id fields.
 * A new constant therefore needs its own branch there and an entry in getAllPSPusherEvents.
 */
package com.prinefen.app.models.pusher_integration

import com.pusher.client.channel.PusherEvent
import java.io.Serializable

enum class PSPusherEvent(val id: String): Serializable {
    // Forecasts
    FORECAST_UPDATE_QUEUED("forecast-update-queued"),
    FORECAST_UPDATE_STARTED("forecast-update-started"),
    FORECAST_UPDATE_FINISHED("forecast-update-finished"),
    FORECAST_UPDATE_FAILED("forecast-update-failed"),
    FORECAST_UPDATE_DEFERRED("forecast-update-deferred");


    companion object {
        /**
         * Returns null for any unrecognised name, and PusherService then logs the event and drops
         * it.
         */
        fun initialize(event: PusherEvent): PSPusherEvent? {
            return when (event.eventName) {
                "forecast-update-failed" -> FORECAST_UPDATE_FAILED
                "forecast-update-queued" -> FORECAST_UPDATE_QUEUED
                "forecast-update-started" -> FORECAST_UPDATE_STARTED
                "forecast-update-finished" -> FORECAST_UPDATE_FINISHED
                "forecast-update-deferred" -> FORECAST_UPDATE_DEFERRED
                else -> null
            }
        }

        fun getAllPSPusherEvents(): List<PSPusherEvent> {
            return arrayListOf(
                    FORECAST_UPDATE_QUEUED,
                    FORECAST_UPDATE_STARTED,
                    FORECAST_UPDATE_FINISHED,
                    FORECAST_UPDATE_FAILED,
                    FORECAST_UPDATE_DEFERRED)
        }

        /**
         * PusherService.subscribe binds exactly these names on the private channel.
         */
        fun getPSPusherEventStrings(): List<String> {
            return getAllPSPusherEvents().map { it.id }
        }
    }
}
