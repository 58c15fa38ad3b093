/*
 * Holds two currency codes and a date-keyed series of BalanceSeriesData, parcelled as two strings
 * and then a map. Here CREATOR does the reading itself instead of handing off to a Parcel
 * constructor.
 */
package com.prinefen.app.data.source.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import java.util.Date
import java.util.HashMap

data class BalanceData(
		@Json(name = "currency_code") var currencyCode: String,
		@Json(name = "base_currency_code") var baseCurrencyCode: String,
		@Json(name = "series") var seriesData: Map<Date, BalanceSeriesData>
) : Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(currencyCode)
		parcel.writeString(baseCurrencyCode)
		parcel.writeMap(seriesData)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<BalanceData> {
		override fun createFromParcel(parcel: Parcel): BalanceData {
			return BalanceData(
					parcel.readString()!!,
					parcel.readString()!!,
					HashMap<Date, BalanceSeriesData>().apply {
						// readMap fills this empty HashMap in place with the entries that writeMap
						// wrote. It uses BalanceSeriesData's class loader to rebuild the values.
						parcel.readMap(this, BalanceSeriesData::class.java.classLoader)
					} as Map<Date, BalanceSeriesData>)
		}

		override fun newArray(size: Int): Array<BalanceData?> {
			return arrayOfNulls(size)
		}
	}
}
