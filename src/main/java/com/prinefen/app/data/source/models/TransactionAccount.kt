/*
 * Holds one account as Moshi decodes it from JSON, with each @Json name mapping a snake_case key
 * to its property, and flattens it to and from an Android Parcel. writeToParcel writes the fields
 * in a fixed order, the Parcel constructor reads them back in that same order, and CREATOR builds
 * instances through that constructor.
 */
package com.prinefen.app.data.source.models

import android.os.Parcel
import android.os.Parcelable
import com.prinefen.app.models.AccountType
import com.squareup.moshi.Json
import java.util.Date

/**
 * A transaction account item.
 */
data class TransactionAccount(

    // Account id.
    val id: Int,

    // Account name.
    val name: String,

    // Account number
    val number: String?,

    // Current Balance.
    @Json(name = "current_balance")
    val currentBalance: Double,

    // Current balance date.
    @Json(name = "current_balance_date")
    val currentBalanceDate: Date,

    // Current balance in base currency.
    @Json(name = "current_balance_in_base_currency")
    val currentBalanceBaseCurrency: Double,

    // Starting balance.
    @Json(name = "starting_balance")
    val startingBalance: Double,

    // Starting balance date.
    @Json(name = "starting_balance_date")
    val startingBalanceDate: Date,

    // Created at.
    @Json(name = "created_at")
    val createdAt: Date,

    // Updated at.
    @Json(name = "updated_at")
    val updatedAt: Date,

    // The institution.
    val institution: Institution,

    // Currency code.
    @Json(name = "currency_code")
    val currencyCode: String,

    // Type.
    val type: AccountType

) : Parcelable {

    /**
     * Reads values in exactly the order writeToParcel writes them, so changing one side alone
     * shifts every later read; name and currencyCode throw on a null read through !!, while number
     * may stay null.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString()!!,
        source.readString(),
        source.readDouble(),
        source.readSerializable() as Date,
        source.readDouble(),
        source.readDouble(),
        source.readSerializable() as Date,
        source.readSerializable() as Date,
        source.readSerializable() as Date,
        source.readParcelable<Parcelable>(Institution::class.java.classLoader) as Institution,
        source.readString()!!,
        AccountType.values()[source.readInt()]
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(name)
        writeString(number)
        writeDouble(currentBalance)
        writeSerializable(currentBalanceDate)
        writeDouble(currentBalanceBaseCurrency)
        writeDouble(startingBalance)
        writeSerializable(startingBalanceDate)
        writeSerializable(createdAt)
        writeSerializable(updatedAt)
        // The institution is nested as its own parcelable and read back with Institution's class
        // loader.
        writeParcelable(institution, 0)
        writeString(currencyCode)
        // Stores the enum as its ordinal, and the constructor indexes AccountType.values() with
        // it, so ordinal 2 restores the third constant.
        writeInt(type.ordinal)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TransactionAccount> = object : Parcelable.Creator<TransactionAccount> {
            override fun createFromParcel(source: Parcel): TransactionAccount = TransactionAccount(source)
            override fun newArray(size: Int): Array<TransactionAccount?> = arrayOfNulls(size)
        }
    }
}
