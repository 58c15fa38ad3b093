/*
 * Describes one direction of a budget over a date range: currency, total actual and forecast
 * amounts, how far over or under, average amounts and a per-period list. Moshi maps the snake_case
 * keys, and the Parcel constructor reads the fields in the same order writeToParcel writes them.
 */
package com.prinefen.app.data.source.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import java.util.Date

data class BudgetDetail(
    @Json(name = "start_date") val startDate: Date,
    @Json(name = "end_date") val endDate: Date,
    @Json(name = "currency_code") val currencyCode: String,
    @Json(name = "total_actual_amount") val totalActualAmount: Double,
    @Json(name = "total_forecast_amount") val totalForecastAmount: Double,
    @Json(name = "total_over_by") val totalOver: Double,
    @Json(name = "total_under_by") val totalUnder: Double,
    @Json(name = "average_actual_amount") val averageActualAmount: Double,
    @Json(name = "average_forecast_amount") val averageForecastAmount: Double,
    val periods: List<Period>
) : Parcelable {

    /**
     * The dates go through Java serialization, and the currency string must not be null because of
     * the !!. Periods are read into a fresh ArrayList, so the list comes back as an ArrayList
     * whatever List type was written.
     */
    constructor(source: Parcel) : this(
        source.readSerializable() as Date,
        source.readSerializable() as Date,
        source.readString()!!,
        source.readDouble(),
        source.readDouble(),
        source.readDouble(),
        source.readDouble(),
        source.readDouble(),
        source.readDouble(),
        ArrayList<Period>().apply { source.readList(this, Period::class.java.classLoader) }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeSerializable(startDate)
            writeSerializable(endDate)
            writeString(currencyCode)
            writeDouble(totalActualAmount)
            writeDouble(totalForecastAmount)
            writeDouble(totalOver)
            writeDouble(totalUnder)
            writeDouble(averageActualAmount)
            writeDouble(averageForecastAmount)
            // writeList writes the size and then each element with a type tag, so Period must be a
            // type Parcel can write as a value.
            writeList(periods)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BudgetDetail> = object : Parcelable.Creator<BudgetDetail> {
            override fun createFromParcel(source: Parcel): BudgetDetail =
                BudgetDetail(source)

            override fun newArray(size: Int): Array<out BudgetDetail?> = arrayOfNulls(size)
        }
    }

}
