/*
 * Models a bank feed that Moshi decodes from JSON, mapping the snake_case keys through @Json, and
 * that is passed between Android components as a Parcelable together with its nested items. The
 * Parcel constructor reads fields by position, so its order must match writeToParcel field for
 * field.
 */
package com.prinefen.app.data.source.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class LegacyBankFeed(
    val id: Int,
    val name: String,
    @Json(name = "syncing")
    val isSyncing: Boolean,
    @Json(name = "headless_sync_supported")
    val headlessSyncSupported: Boolean,
    @Json(name = "headless_sync_unsupported_reason")
    val headlessSyncUnsupportedReason: LegacyBankFeedSyncUnsupportedReason?,
    var items: List<LegacyBankFeedItem>
): Parcelable {
    /**
     * Rebuilds the feed from a Parcel that writeToParcel filled. The unsupported reason is stored
     * as an index into the enum's values(), so reordering those constants changes what a parcel
     * decodes to.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString()!!,
        source.readValue(Boolean::class.java.classLoader) as Boolean,
        source.readValue(Boolean::class.java.classLoader) as Boolean,
        // The reason is written as a nullable value, so it is read back the same way
        (source.readValue(Int::class.java.classLoader) as Int?)?.let { LegacyBankFeedSyncUnsupportedReason.values()[it] },
        source.createTypedArrayList(LegacyBankFeedItem.CREATOR)!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(name)
        writeValue(isSyncing)
        writeValue(headlessSyncSupported)
        // A null reason is written as null and read back as null. Otherwise the ordinal is
        // written: for example, MANUAL_SYNC_ONLY is written as 1.
        writeValue(headlessSyncUnsupportedReason?.ordinal)
        // Each item is written by its own writeToParcel and read back through
        // LegacyBankFeedItem.CREATOR.
        writeTypedList(items)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LegacyBankFeed> = object : Parcelable.Creator<LegacyBankFeed> {
            override fun createFromParcel(source: Parcel): LegacyBankFeed = LegacyBankFeed(source)
            override fun newArray(size: Int): Array<LegacyBankFeed?> = arrayOfNulls(size)
        }
    }
}
