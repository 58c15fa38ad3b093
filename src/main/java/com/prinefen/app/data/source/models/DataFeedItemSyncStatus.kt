/*
 * Sync states a data feed can report, each read by Moshi from its @Json wire name. DataFeed
 * parcels them by ordinal, so declaration order matters.
 */
package com.prinefen.app.data.source.models

import com.squareup.moshi.Json
import java.io.Serializable

enum class DataFeedItemSyncStatus : Serializable {
    @Json(name = "unauthorised")
    UNAUTHORISED,

    @Json(name = "user_interaction_authorisation_failed")
    USER_INTERACTION_AUTHORISATION_FAILED,

    @Json(name = "authorisation_failed")
    AUTHORISATION_FAILED,

    @Json(name = "synced")
    SYNCED,

    @Json(name = "awaiting_user_interaction")
    AWAITING_USER_INTERACTION,

    @Json(name = "syncing")
    SYNCING,

    @Json(name = "awaiting_data_pull")
    AWAITING_DATA_PULL,

    @Json(name = "pulling_data")
    PULLING_DATA,

    @Json(name = "error")
    ERROR;

    companion object {
        /**
         * Returns a new array of the three in-progress states.
         */
        fun allSyncs() = arrayOf(SYNCING, AWAITING_DATA_PULL, PULLING_DATA)
    }
}
