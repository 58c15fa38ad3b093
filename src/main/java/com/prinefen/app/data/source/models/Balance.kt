/*
 * Pairs a balance id with its BalanceData and parcels them as an int followed by the nested
 * parcelable. The Parcel constructor reads them back in that same order.
 */
package com.prinefen.app.data.source.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class Balance(
		val id: Int,
		@Json(name = "balances") val balanceData: BalanceData) : Parcelable {
	constructor(source: Parcel) : this(
			source.readInt(),
			source.readParcelable<Parcelable>(BalanceData::class.java.classLoader) as BalanceData) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeInt(id)
		parcel.writeParcelable(balanceData, flags)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<Balance> {
		override fun createFromParcel(parcel: Parcel): Balance {
			return Balance(parcel)
		}

		override fun newArray(size: Int): Array<Balance?> {
			return arrayOfNulls(size)
		}
	}
}
