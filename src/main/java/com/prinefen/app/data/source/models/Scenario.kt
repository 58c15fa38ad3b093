/*
 * Models a scenario with its interest rate, value bounds and dated balances, read from JSON by
 * Moshi. Each @Json annotation maps a snake_case key to its property. Being Parcelable lets a
 * Scenario travel in an Android Parcel. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, and CREATOR calls that constructor to rebuild the object.
 */
package com.prinefen.app.data.source.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import java.util.Date

data class Scenario(
    val id: Int,
    val title: String,
    val description: String?,
    @Json(name = "interest_rate")
    val interestRate: Double,
    @Json(name = "interest_rate_repeat_id")
    val interestRateRepeatId: Int,
    val type: String,
    @Json(name = "minimum_value")
    val minimumValue: Double?,
    @Json(name = "maximum_value")
    val maximumValue: Double?,
    @Json(name = "achieve_date")
    val achieveDate: String?,
    @Json(name = "starting_balance")
    val startingBalance: Double,
    @Json(name = "starting_balance_date")
    val startingBalanceDate: Date,
    @Json(name = "closing_balance")
    val closingBalance: Double?,
    @Json(name = "closing_balance_date")
    val closingBalanceDate: Date?,
    @Json(name = "current_balance")
    val currentBalance: Double,
    @Json(name = "current_balance_date")
    val currentBalanceDate: Date,
    @Json(name = "current_balance_in_base_currency")
    val currentBalanceBaseCurrency: Double,
    @Json(name = "updated_at")
    val updatedAt: Date,
    @Json(name = "created_at")
    val createdAt: Date
) : Parcelable {
    /**
     * Reads values in exactly the order writeToParcel writes them, so moving one read shifts every
     * later field. The !! on title and type throws if the parcel holds null there. Nullable
     * doubles use readValue, which can return null, and then a cast.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString()!!,
        source.readString(),
        source.readDouble(),
        source.readInt(),
        source.readString()!!,
        source.readValue(Double::class.java.classLoader) as Double?,
        source.readValue(Double::class.java.classLoader) as Double?,
        source.readString(),
        source.readDouble(),
        source.readSerializable() as Date,
        source.readValue(Double::class.java.classLoader) as Double?,
        source.readSerializable() as Date?,
        source.readDouble(),
        source.readSerializable() as Date,
        source.readDouble(),
        source.readSerializable() as Date,
        source.readSerializable() as Date
    )

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0

    /**
     * Nullable doubles go through writeValue, which also stores a type tag, so a null survives the
     * round trip. Dates are written as Serializable objects, and flags is not used.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeDouble(interestRate)
        dest.writeInt(interestRateRepeatId)
        dest.writeString(type)
        dest.writeValue(minimumValue)
        dest.writeValue(maximumValue)
        dest.writeString(achieveDate)
        dest.writeDouble(startingBalance)
        dest.writeSerializable(startingBalanceDate)
        dest.writeValue(closingBalance)
        dest.writeSerializable(closingBalanceDate)
        dest.writeDouble(currentBalance)
        dest.writeSerializable(currentBalanceDate)
        dest.writeDouble(currentBalanceBaseCurrency)
        dest.writeSerializable(updatedAt)
        dest.writeSerializable(createdAt)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Scenario> = object : Parcelable.Creator<Scenario> {
            override fun createFromParcel(source: Parcel): Scenario = Scenario(source)
            override fun newArray(size: Int): Array<Scenario?> = arrayOfNulls(size)
        }
    }
}
