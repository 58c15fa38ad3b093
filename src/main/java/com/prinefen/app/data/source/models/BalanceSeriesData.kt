/*
 * Holds an actual balance and a forecast balance, each a pair of an amount and its amount in base
 * currency, with JSON keys mapped by Moshi annotations. Both classes also travel through Android
 * Parcels: BalanceValues writes its two doubles, and the outer class writes its two BalanceValues
 * as nested Parcelables, actual first and forecast second. Each Parcel constructor must read in
 * exactly the order its writeToParcel writes.
 */
package com.prinefen.app.data.source.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class BalanceSeriesData(
    @Json(name = "actual_balance") val actualBalance: BalanceValues,
    @Json(name = "forecast_balance") val forecastBalance: BalanceValues
) : Parcelable {
    data class BalanceValues(val balance: Double, @Json(name = "balance_in_base_currency") val balanceInBaseCurrency: Double) : Parcelable {
        /**
         * Reads balance and then balanceInBaseCurrency, matching the write order in writeToParcel;
         * reversing either side would silently swap the two amounts.
         */
        constructor(parcel: Parcel) : this(
            parcel.readDouble(),
            parcel.readDouble()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeDouble(balance)
            parcel.writeDouble(balanceInBaseCurrency)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<BalanceValues> {
            override fun createFromParcel(parcel: Parcel): BalanceValues {
                return BalanceValues(parcel)
            }

            override fun newArray(size: Int): Array<BalanceValues?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The !! throws if a slot was written as null, which writeToParcel cannot do because both
     * properties are non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(BalanceValues::class.java.classLoader)!!,
        parcel.readParcelable(BalanceValues::class.java.classLoader)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(actualBalance, 0)
        parcel.writeParcelable(forecastBalance, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin expose it as the static CREATOR field that Parcel
     * unmarshalling expects.
     */
    companion object CREATOR : Parcelable.Creator<BalanceSeriesData> {
        override fun createFromParcel(parcel: Parcel): BalanceSeriesData {
            return BalanceSeriesData(parcel)
        }

        override fun newArray(size: Int): Array<BalanceSeriesData?> {
            return arrayOfNulls(size)
        }
    }
}
