/*
 * Holds one event occurrence with its category, scenario, amount, currency, date and repeat
 * settings. Moshi maps it from JSON using the snake_case names, and it passes between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.prinefen.app.data.source.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import java.util.Date

data class Event(
        val id: String,
        val category: Category,
        val scenario: Scenario,
        val amount: Double,
        @Json(name = "currency_code") val currencyCode: String,
        val date: Date,
        val colour: String?,
        val note: String?,
        @Json(name = "repeat_type") val repeatType: EventRepeatType,
        @Json(name = "repeat_interval") val repeatInterval: Int,
        @Json(name = "series_id") val seriesId: Int,
        @Json(name = "series_start_id") val seriesStartId: String,
        @Json(name = "infinite_series") val infiniteSeries: Boolean
) : Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Event> = object : Parcelable.Creator<Event> {
            override fun createFromParcel(source: Parcel): Event = Event(source)
            override fun newArray(size: Int): Array<Event?> = arrayOfNulls(size)
        }

        /**
         * Returns the repeat types offered for selection in a fixed order that differs from the
         * enum's declaration order, with EACH_WEEKDAY right after DAILY. A new list is built on
         * each call.
         */
        fun selectableRepeatTypes(): List<EventRepeatType> = arrayListOf(
                EventRepeatType.ONCE, EventRepeatType.DAILY, EventRepeatType.EACH_WEEKDAY, EventRepeatType.WEEKLY,
                EventRepeatType.FORTNIGHTLY, EventRepeatType.MONTHLY, EventRepeatType.YEARLY
        )
    }

    /**
     * Reads in exactly the sequence writeToParcel writes, so reordering either side misaligns
     * every later field. The !! on id, currencyCode and seriesStartId throws if a null string was
     * written, while colour and note may come back null.
     */
    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readParcelable<Category>(Category::class.java.classLoader) as Category,
            source.readParcelable<Scenario>(Scenario::class.java.classLoader) as Scenario,
            source.readDouble(),
            source.readString()!!,
            source.readSerializable() as Date,
            source.readString(),
            source.readString(),
            source.readSerializable() as EventRepeatType,
            source.readInt(),
            source.readInt(),
            source.readString()!!,
            source.readValue(Boolean::class.java.classLoader) as Boolean
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeParcelable(category, 0)
        writeParcelable(scenario, 0)
        writeDouble(amount)
        writeString(currencyCode)
        writeSerializable(date)
        writeString(colour)
        writeString(note)
        writeSerializable(repeatType)
        writeInt(repeatInterval)
        writeInt(seriesId)
        writeString(seriesStartId)
        // Written as a boxed value so that readValue with a Boolean cast can restore it.
        writeValue(infiniteSeries)
    }
}
