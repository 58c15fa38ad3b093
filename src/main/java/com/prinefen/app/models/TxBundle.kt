/*
 * Wraps a sorted map of date sections to transaction rows so it can be passed in a Parcel. The
 * whole map is written as one Serializable and read back by the Parcel constructor.
 */
package com.prinefen.app.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.util.TreeMap

data class TxBundle(val map: TreeMap<DateSectionViewData, List<TxViewData>>): Parcelable, Serializable
{
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(map)
    }

    override fun describeContents() = 0

    constructor(source: Parcel): this(source.readSerializable() as TreeMap<DateSectionViewData, List<TxViewData>>)

    companion object {
        // JvmField exposes CREATOR as a static field, which Android needs to rebuild Parcelable
        // objects.
        @JvmField
        val CREATOR = object : Parcelable.Creator<TxBundle> {
            override fun createFromParcel(source: Parcel) = TxBundle(source)
            override fun newArray(size: Int) = arrayOfNulls<TxBundle>(size)
        }
    }
}
