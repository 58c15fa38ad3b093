/*
 * Holds one account connection inside a bank feed, with its sync status, last sync time and
 * transaction accounts. It is decoded from JSON and parceled as part of LegacyBankFeed. Both enums
 * are stored as ordinals, the optional date is stored with writeValue, and the accounts are stored
 * through TransactionAccount's CREATOR. The constructor reads them in the same order.
 */
package com.prinefen.app.data.source.models

import android.os.Parcel
import android.os.Parcelable
import com.prinefen.app.models.AccountType
import com.squareup.moshi.Json
import java.util.Date

data class LegacyBankFeedItem(
    val id: String,
    val type: AccountType,
    val status: LegacyBankFeedItemSyncStatus,
    @Json(name = "syncing")
    val isSyncing: Boolean,
    @Json(name = "last_synced_at")
    val lastSyncedAt: Date?,
    @Json(name = "transaction_accounts")
    val transactionAccounts: List<TransactionAccount>
): Parcelable {
    constructor(source: Parcel) : this(
        source.readString()!!,
        AccountType.values()[source.readInt()],
        LegacyBankFeedItemSyncStatus.values()[source.readInt()],
        source.readValue(Boolean::class.java.classLoader) as Boolean,
        source.readValue(Date::class.java.classLoader) as Date?,
        source.createTypedArrayList(TransactionAccount.CREATOR)!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeInt(type.ordinal)
        writeInt(status.ordinal)
        writeValue(isSyncing)
        // writeValue accepts null, so an item that has never synced keeps a null lastSyncedAt
        // across parceling.
        writeValue(lastSyncedAt)
        writeTypedList(transactionAccounts)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LegacyBankFeedItem> = object : Parcelable.Creator<LegacyBankFeedItem> {
            override fun createFromParcel(source: Parcel): LegacyBankFeedItem = LegacyBankFeedItem(source)
            override fun newArray(size: Int): Array<LegacyBankFeedItem?> = arrayOfNulls(size)
        }
    }
}
