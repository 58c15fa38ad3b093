/*
 * Describes a data-feed provider that is read from JSON and written into a parcel by hand.
 * writeToParcel and the Parcel constructor share one field order, so a parent that writes it
 * inline must call them at matching points.
 */
package com.prinefen.app.data.source.models

import android.os.Parcel
import com.squareup.moshi.Json

/**
 * Parcelled inline by DataFeed, so it has no CREATOR of its own.
 */
data class Provider(
        @Json(name = "name")
        val name: String?,

        @Json(name = "syncing_method")
        val syncingMethod: String,

        @Json(name = "external_syncing")
        val isExternalSyncing: Boolean,

        @Json(name = "external_authorisation")
        val isExternalAuthorisation: Boolean
) {
    /**
     * Only name may come back null; a null syncingMethod throws through !!.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString()!!,
            source.readInt() == 1,
            source.readInt() == 1
    )

    fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(syncingMethod)
        dest.writeInt(if (isExternalSyncing) 1 else 0)
        dest.writeInt(if (isExternalAuthorisation) 1 else 0)
    }
}
