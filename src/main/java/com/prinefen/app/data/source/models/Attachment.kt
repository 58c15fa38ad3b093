/*
 * Holds one attachment record parsed from JSON by Moshi, with snake_case keys mapped through
 * @Json, and lets it pass between Android components as a Parcelable or Serializable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, and CREATOR sends
 * unparcelling to that constructor.
 */
package com.prinefen.app.data.source.models

import android.os.Parcel
import android.os.Parcelable
import com.prinefen.app.adapters.ListItem
import com.squareup.moshi.Json
import java.io.Serializable
import java.util.Date

data class Attachment(
		val id: Int,
		val title: String,
		@Json(name = "file_name") val filename: String,
		val type: String,
		@Json(name = "original_url") val originalUrl: String?,
		val variants: AttachmentVariants,
		@Json(name = "created_at") val createdAt: Date,
		@Json(name = "updated_at") val updatedAt: Date) :
		Parcelable, Serializable, ListItem {

	/**
	 * Reads must follow the writeToParcel order. Title, filename, type and variants are asserted
	 * non-null, so a parcel holding null in any of them throws.
	 */
	constructor(source: Parcel) : this(
			source.readInt(),
			source.readString()!!,
			source.readString()!!,
			source.readString()!!,
			source.readString(),
			source.readParcelable<AttachmentVariants>(AttachmentVariants::class.java.classLoader)!!,
			source.readSerializable() as Date,
			source.readSerializable() as Date
	)

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeInt(id)
		writeString(title)
		writeString(filename)
		writeString(type)
		writeString(originalUrl)
		writeParcelable(variants, 0)
		writeSerializable(createdAt)
		writeSerializable(updatedAt)
	}

	override fun describeContents() = 0

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Attachment> = object : Parcelable.Creator<Attachment> {
			override fun createFromParcel(source: Parcel): Attachment = Attachment(source)
			override fun newArray(size: Int): Array<Attachment?> = arrayOfNulls(size)
		}
	}

	override val viewType: Int
		get() = 18
}
