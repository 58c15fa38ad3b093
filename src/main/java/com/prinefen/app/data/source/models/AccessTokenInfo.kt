/*
 * Carries an access token with its type, lifetime and refresh token, and makes it Parcelable by
 * writing the four fields in declaration order and reading them back in that same order; authToken
 * joins type and token into one credential string.
 */
package com.prinefen.app.data.source.models

import android.os.Parcel
import android.os.Parcelable

data class AccessTokenInfo(val access_token: String,
                           val expires_in: Int,
                           val token_type: String,
                           val refresh_token: String) : Parcelable {
    /**
     * For token_type "Bearer" and access_token "abc" this gives "Bearer abc".
     */
    val authToken: String get() = "$token_type $access_token"

    constructor(source: Parcel) : this(
            source.readString()!!,
            source.readInt(),
            source.readString()!!,
            source.readString()!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(access_token)
        dest.writeInt(expires_in)
        dest.writeString(token_type)
        dest.writeString(refresh_token)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccessTokenInfo> = object : Parcelable.Creator<AccessTokenInfo> {
            override fun createFromParcel(source: Parcel): AccessTokenInfo = AccessTokenInfo(source)

            override fun newArray(size: Int): Array<AccessTokenInfo?> = arrayOfNulls(size)
        }
    }
}
