/*
 * Models a category decoded by Moshi, with @Json mapping the snake_case keys, and passed between
 * Android components as a Parcelable. The colour and refund behaviour are kept as raw strings and
 * converted only when asked for. writeToParcel and the Parcel constructor must write and read the
 * fields in the same order and types, and CREATOR uses that constructor to rebuild instances.
 */
package com.prinefen.app.data.source.models

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import java.util.ArrayList
import java.util.Date

data class Category(val id: Int,
                    val title: String,
                    val colour: String?,
                    @Json(name = "is_transfer") val isTransfer: Boolean,
                    @Json(name = "is_bill") val isBill: Boolean,
                    val children: List<Category>?,
                    @Json(name = "parent_id") val parentId: Int?,
                    @Json(name = "created_at") val createdAt: Date,
                    @Json(name = "updated_at") val updatedAt: Date,
                    @Json(name = "refund_behaviour") private val refundBehaviourString: String?) : Parcelable {
    /**
     * Returns null when colour is null; a colour string that Color.parseColor cannot parse throws
     * IllegalArgumentException instead.
     */
    fun colourLitteral(): Int? {
        return if (colour != null) Color.parseColor(colour) else null
    }

    fun refundBehaviour(): CategoryRefundBehaviour {
        return CategoryRefundBehaviour.getFromString(refundBehaviourString)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.id)
        dest.writeString(this.title)
        dest.writeString(this.colour)
        // Booleans are written as 1 or 0, and the constructor reads only 1 as true.
        dest.writeInt((if (isTransfer) 1 else 0))
        dest.writeInt((if (isBill) 1 else 0))
        // When children is null, it comes back from the parcel as an empty list rather than null.
        dest.writeList(children)
        // writeValue is used so that a null parentId comes back as null.
        dest.writeValue(this.parentId)
        dest.writeSerializable(createdAt)
        dest.writeSerializable(updatedAt)
        dest.writeString(refundBehaviourString)
    }

    /**
     * The title cast throws if the parcel holds a null title.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString() as String,
        source.readString(),
        1 == source.readInt(),
        1 == source.readInt(),
        ArrayList<Category>().apply { source.readList(this, Category::class.java.classLoader) },
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readSerializable() as Date,
        source.readSerializable() as Date,
        source.readString()
    )

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Category> = object : Parcelable.Creator<Category> {
            override fun createFromParcel(source: Parcel): Category = Category(source)
            override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
        }
    }
}
