/*
 * Wraps the optional thumbnail URL of an attachment and parcels it as one nullable string. The
 * Parcel constructor reads back that single string, and CREATOR lets Attachment restore it through
 * readParcelable.
 */
package com.prinefen.app.data.source.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import java.io.Serializable

data class AttachmentVariants(
		@Json(name = "thumb_url") val thumbnailUrl: String?

) : Parcelable, Serializable {
	constructor(source: Parcel) : this(
			source.readString()
	)

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeString(thumbnailUrl)
	}

	override fun describeContents() = 0

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<AttachmentVariants> = object : Parcelable.Creator<AttachmentVariants> {
			override fun createFromParcel(source: Parcel): AttachmentVariants = AttachmentVariants(source)
			override fun newArray(size: Int): Array<AttachmentVariants?> = arrayOfNulls(size)
		}
	}

}
