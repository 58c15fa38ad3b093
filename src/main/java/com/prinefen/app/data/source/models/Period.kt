/*
 * Holds one budget period's dates, currency, amounts and over/under flags. Moshi reads it from
 * JSON through the @Json names, and it passes between Android components as a Parcelable. The
 * Parcel constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.prinefen.app.data.source.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import java.util.Date

data class Period(
    @Json(name = "start_date") val startDate: Date,
    @Json(name = "end_date") val endDate: Date,
    @Json(name = "currency_code") val currencyCode: String,
    @Json(name = "actual_amount") val actualAmount: Double,
    @Json(name = "forecast_amount") val forecastAmount: Double,
    @Json(name = "refund_amount") val refundAmount: Double,
    val current: Boolean,
    @Json(name = "is_over") val isOver: Boolean,
    @Json(name = "over_by") val over: Double,
    @Json(name = "is_under") val isUnder: Boolean,
    @Json(name = "under_by") val under: Double,
    @Json(name = "percentage_used") val percentageUsed: Double
) : Parcelable {

    /**
     * Booleans come back from 1/0 ints, and a null currency code in the parcel throws here through
     * !!.
     */
    constructor(source: Parcel) : this(
        source.readSerializable() as Date,
        source.readSerializable() as Date,
        source.readString()!!,
        source.readDouble(),
        source.readDouble(),
        source.readDouble(),
        source.readInt() == 1,
        source.readInt() == 1,
        source.readDouble(),
        source.readInt() == 1,
        source.readDouble(),
        source.readDouble()
    )

    override fun describeContents() = 0

    /**
     * To add or reorder a field, change this method and the Parcel constructor together, or every
     * later field is read from the wrong slot; the dates go through Java serialization.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeSerializable(startDate)
        writeSerializable(endDate)
        writeString(currencyCode)
        writeDouble(actualAmount)
        writeDouble(forecastAmount)
        writeDouble(refundAmount)
        writeInt(if (current) 1 else 0)
        writeInt(if (isOver) 1 else 0)
        writeDouble(over)
        writeInt(if (isUnder) 1 else 0)
        writeDouble(under)
        writeDouble(percentageUsed)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Period> = object : Parcelable.Creator<Period> {
            override fun createFromParcel(source: Parcel): Period = Period(source)

            // Every slot of the new array starts null.
            override fun newArray(size: Int): Array<out Period?> = arrayOfNulls(size)
        }
    }
}
