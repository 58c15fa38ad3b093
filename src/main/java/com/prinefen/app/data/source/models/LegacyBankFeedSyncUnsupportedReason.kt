/*
 * Explains why headless sync is unsupported for a feed, giving a title, a description and an
 * optional help link for display. Moshi matches the annotated constants by their JSON strings and
 * matches UNKNOWN by its constant name. LegacyBankFeed parcels these constants by ordinal.
 */
package com.prinefen.app.data.source.models

import com.squareup.moshi.Json
import java.io.Serializable

@Suppress("SpellCheckingInspection")
enum class LegacyBankFeedSyncUnsupportedReason(val title: String, val description: String, val learnMoreURL: String?) : Serializable {
    @Json(name = "mfa_indicated")
    MFA_INDICATED(
        "MFA indicated",
        "According to the feed provider, this feed requires multi-factor authentication to sync. This is currently only possible from the web app. \n\nIf you know that MFA information isn't required, you can enable \"Force automatic sync\" in the web application. This may allow the feed to sync on mobile.",
        "https://help.budget-app.example/article/1235-bank-feed-syncing-in-mobile#mfa"
        ),

    /**
     * learnMoreURL is null here, so callers must handle a missing link.
     */
    @Json(name = "manual_sync_only")
    MANUAL_SYNC_ONLY(
        "Manual sync only",
        "This feed has been set to only manually sync. This can currently only be done via the web app.",
        null
        ),

    UNKNOWN(
        "An unknown error occurred",
        "Please contact support for more information",
        null
        )
}
