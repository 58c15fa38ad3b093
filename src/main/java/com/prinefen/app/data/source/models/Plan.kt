/*
 * Wraps a plan name as a Parcelable whose parcel holds only that string.
 */
package com.prinefen.app.data.source.models

import android.os.Parcel
import android.os.Parcelable

data class Plan(val name: String) : Parcelable {
    /**
     * A null string in the parcel throws here, because name cannot be null.
     */
    constructor(source: Parcel) : this(source.readString()!!)

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(name)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Plan> = object : Parcelable.Creator<Plan> {
            override fun createFromParcel(source: Parcel): Plan = Plan(source)

            override fun newArray(size: Int): Array<Plan?> = arrayOfNulls(size)
        }
    }
}
