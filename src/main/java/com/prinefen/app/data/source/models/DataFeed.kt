/*
 * Models a data feed's sync state. Moshi reads it from JSON using the @Json names as keys, and it
 * can cross Android component boundaries as a Parcelable. writeToParcel flattens every field in
 * declaration order, and the Parcel constructor reads them back in that same order, so the two
 * must always change together. The status travels as its enum ordinal, and the provider is written
 * and read last through its own parcel methods.
 */
package com.prinefen.app.data.source.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import java.util.Date

data class DataFeed(
        @Json(name = "id")
        val id: Int,

        @Json(name = "name")
        val name: String?,

        @Json(name = "status")
        val status: DataFeedItemSyncStatus,

        @Json(name = "status_changed_at")
        val statusChangedAt: Date?,

        @Json(name = "error_detail")
        val errorDetail: String?,

        @Json(name = "user_interaction_likely")
        val isUserInteractionLikely: Boolean,

        @Json(name = "categorisation")
        val isCategorisationAutomatic: Boolean,

        @Json(name = "automatic_syncing")
        val isSyncingAutomatic: Boolean,

        @Json(name = "external_syncing_url")
        var externalSyncingUrl: String?,

        @Json(name = "external_authorisation_url")
        var externalAuthorisationUrl: String?,

        @Json(name = "last_successful_sync_at")
        val lastSuccessfulSyncAt: Date?,

        @Json(name = "next_sync_possible_at")
        val nextSyncPossibleAt: Date?,

        @Json(name = "next_background_sync_at")
        val nextBackgroundSyncAt: Date?,

        @Json(name = "accounts_updated_at")
        val accountsUpdatedAt: Date?,

        @Json(name = "provider")
        val provider: Provider
) : Parcelable {

    /**
     * Rebuilds a feed from a Parcel written by writeToParcel, so each read must match the write at
     * the same position. The status comes back from its ordinal, so ordinal 3 maps to SYNCED, and
     * an ordinal outside the enum throws. The three flags are cast to non-null Boolean.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            DataFeedItemSyncStatus.values()[source.readInt()],
            source.readValue(Date::class.java.classLoader) as Date?,
            source.readString(),
            source.readValue(Boolean::class.java.classLoader) as Boolean,
            source.readValue(Boolean::class.java.classLoader) as Boolean,
            source.readValue(Boolean::class.java.classLoader) as Boolean,
            source.readString(),
            source.readString(),
            source.readValue(Date::class.java.classLoader) as Date?,
            source.readValue(Date::class.java.classLoader) as Date?,
            source.readValue(Date::class.java.classLoader) as Date?,
            source.readValue(Date::class.java.classLoader) as Date?,
            Provider(source)
    )

    /**
     * Dates and flags go through writeValue, which tags each value with its type, so nullable
     * dates come back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeInt(status.ordinal)
        dest.writeValue(statusChangedAt)
        dest.writeString(errorDetail)
        dest.writeValue(isUserInteractionLikely)
        dest.writeValue(isCategorisationAutomatic)
        dest.writeValue(isSyncingAutomatic)
        dest.writeString(externalSyncingUrl)
        dest.writeString(externalAuthorisationUrl)
        dest.writeValue(lastSuccessfulSyncAt)
        dest.writeValue(nextSyncPossibleAt)
        dest.writeValue(nextBackgroundSyncAt)
        dest.writeValue(accountsUpdatedAt)
        provider.writeToParcel(dest, flags)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DataFeed> = object : Parcelable.Creator<DataFeed> {
            override fun createFromParcel(source: Parcel) = DataFeed(source)

            override fun newArray(size: Int) = arrayOfNulls<DataFeed>(size)
        }
    }
}
