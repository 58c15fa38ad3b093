/*
 * Lists the sync states a feed item can report, each tied to the JSON string Moshi reads. The
 * declaration order fixes the ordinals that are written to parcels.
 */
package com.prinefen.app.data.source.models

import com.squareup.moshi.Json
import java.io.Serializable

enum class LegacyBankFeedItemSyncStatus : Serializable {
    @Json(name = "syncing")
    SYNCING,

    @Json(name = "queued")
    QUEUED,

    @Json(name = "awaiting_mfa")
    AWAITING_MFA,

    @Json(name = "synced")
    SYNCED,

    @Json(name = "needs_reauth")
    NEEDS_REAUTH,

    @Json(name = "expired_mfa")
    EXPIRED_MFA,

    @Json(name = "no_accounts")
    NO_ACCOUNTS,

    @Json(name = "unlinked")
    UNLINKED,

    @Json(name = "error")
    ERROR
}
