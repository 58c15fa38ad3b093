/*
 * A header item for a dated list section. Ordering compares only the date. bind sets the title
 * once from DateHelpers.datePrettifier, so a "Today" title stays as it was written after midnight
 * passes. A parcel holds the date as a Serializable, then the title.
 */
package com.prinefen.app.models

import com.prinefen.app.adapters.SectionItem
import java.util.Date

public data class DateSectionViewData(val date: Date, val title: String)  : SectionItem, Comparable<DateSectionViewData>, android.os.Parcelable, java.io.Serializable {
    override val viewType: Int
        get() = 0
    override val sectionTitle: String
        get() = title

    override fun compareTo(other: DateSectionViewData): Int {
        return this.date.compareTo(other.date)
    }

    /**
     * Fields must be read in the order writeToParcel writes them; a null title string throws at
     * the !! assertion.
     */
    public constructor(source: android.os.Parcel) : this(
        source.readSerializable() as Date,
        source.readString()!!
    )

    public override fun describeContents() = 0

    public override fun writeToParcel(dest: android.os.Parcel, flags: Int) = with(dest) {
        writeSerializable(date)
        writeString(title)
    }

    companion object {
        @JvmField
        public final val CREATOR: android.os.Parcelable.Creator<com.prinefen.app.models.DateSectionViewData> = object : android.os.Parcelable.Creator<com.prinefen.app.models.DateSectionViewData> {
            public override fun createFromParcel(source: android.os.Parcel): com.prinefen.app.models.DateSectionViewData = com.prinefen.app.models.DateSectionViewData(
                source
            )

            public override fun newArray(size: kotlin.Int): kotlin.Array<com.prinefen.app.models.DateSectionViewData?> = arrayOfNulls(size)
        }

        fun bind(date: Date): DateSectionViewData {
            return DateSectionViewData(date, DateHelpers.datePrettifier(date))
        }
    }
}
