/*
 * Holds an institution's id, title, currency and timestamps. Moshi parses it from JSON, and it
 * passes between Android components as a Parcelable. The Parcel constructor, reached through
 * CREATOR, reads the fields in the order writeToParcel writes them.
 */
package com.prinefen.app.data.source.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import java.util.Date

data class Institution(
        val id: Int,
        val title: String,
        @Json(name = "currency_code") val currencyCode: String,
        @Json(name = "updated_at") val updatedAt: Date,
        @Json(name = "created_at") val createdAt: Date
) : Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Institution> = object : Parcelable.Creator<Institution> {
            override fun createFromParcel(source: Parcel): Institution = Institution(source)
            override fun newArray(size: Int): Array<Institution?> = arrayOfNulls(size)
        }
    }

    /**
     * Both dates are restored through readSerializable with a cast to Date. The !! on title and
     * currencyCode throws if null strings were written.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString()!!,
            source.readString()!!,
            source.readSerializable() as Date,
            source.readSerializable() as Date
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(title)
        writeString(currencyCode)
        writeSerializable(updatedAt)
        writeSerializable(createdAt)
    }
}
