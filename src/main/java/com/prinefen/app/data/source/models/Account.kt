/*
 * Describes one account as received from JSON, with Moshi's @Json annotations mapping snake_case
 * keys such as current_balance onto the properties. It is Parcelable, flattening every field into
 * a Parcel in one fixed order that the Parcel constructor reads back, and a ListItem whose
 * viewType is 1 and whose toString gives the title.
 */
package com.prinefen.app.data.source.models

import android.os.Parcel
import android.os.Parcelable
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.models.AccountType
import com.squareup.moshi.Json
import java.util.Date

data class Account(val id: Int,
                   val title: String,
                   @Json(name = "currency_code") val currencyCode: String,
                   @Json(name = "current_balance") val currentBalance: Double,
                   @Json(name = "current_balance_date") val currentBalanceDate: Date,
                   @Json(name = "current_balance_in_base_currency") val currentBalanceBaseCurrency: Double,
                   @Json(name = "type") val type: AccountType,
                   @Json(name = "is_net_worth") val isNetWorth: Boolean,
                   @Json(name = "primary_transaction_account") val primaryTransactionAccount: TransactionAccount,
                   @Json(name = "primary_scenario") val primaryScenario: Scenario,
                   @Json(name = "transaction_accounts") val transactionAccounts: List<TransactionAccount>,
                   val scenarios: List<Scenario>,
                   @Json(name = "created_at") val createdAt: Date,
                   @Json(name = "updated_at") val updatedAt: Date) : Parcelable, ListItem {
    /**
     * Must read in exactly the order writeToParcel writes; the type comes back by ordinal and the
     * net-worth flag as 1 or 0, and !! throws if a required value is missing.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString()!!,
            source.readString()!!,
            source.readDouble(),
            source.readSerializable() as Date,
            source.readDouble(),
            AccountType.values()[source.readInt()],
            source.readInt() == 1,
            source.readParcelable<TransactionAccount>(TransactionAccount::class.java.classLoader)!!,
            source.readParcelable<Scenario>(Scenario::class.java.classLoader)!!,
            source.createTypedArrayList(TransactionAccount.CREATOR)!!,
            source.createTypedArrayList(Scenario.CREATOR)!!,
            source.readSerializable() as Date,
            source.readSerializable() as Date
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(title)
        writeString(currencyCode)
        writeDouble(currentBalance)
        writeSerializable(currentBalanceDate)
        writeDouble(currentBalanceBaseCurrency)
        // Stores the enum position, so the constructor's AccountType.values() lookup only gives
        // the same constant while the enum order stays unchanged.
        writeInt(type.ordinal)
        writeInt((if (isNetWorth) 1 else 0))
        writeParcelable(primaryTransactionAccount, 0)
        writeParcelable(primaryScenario, 0)
        // Each typed list is rebuilt by createTypedArrayList with the matching element CREATOR, so
        // both element types must be Parcelable.
        writeTypedList(transactionAccounts)
        writeTypedList(scenarios)
        writeSerializable(createdAt)
        writeSerializable(updatedAt)
    }

    override fun describeContents() = 0

    override fun toString() = title

    override val viewType: Int get() = 1

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Account> = object : Parcelable.Creator<Account> {
            override fun createFromParcel(source: Parcel): Account = Account(source)

            override fun newArray(size: Int): Array<Account?> = arrayOfNulls(size)
        }
    }
}
