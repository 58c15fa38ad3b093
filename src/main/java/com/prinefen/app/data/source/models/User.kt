/*
 * Models the signed-in user as the API returns it, carried between screens as a Parcelable. The
 * parcel constructor mirrors writeToParcel field by field. The three booleans travel as 1/0 ints,
 * and the optional subscription comes last.
 */
package com.prinefen.app.data.source.models

import android.os.Parcel
import android.os.Parcelable

/**
 * The fields keep the API's own names, so they need no @Json names. The subscription is not part
 * of `me`: it is fetched on its own and attached after login.
 */
data class User(val id: Int,
                val name: String,
                val email: String,
                val base_currency_code: String,
                val week_start_day: Int,
                val available_accounts: Int,
                val always_show_base_currency: Boolean,
                val allowed_data_feeds: Boolean,
                val is_reviewing_transactions: Boolean,
                val pusher_channel: String,
                val unique_analytics_tracking_id: String?,
                val tell_a_friend_code: String?,
                val tell_a_friend_access: String?,
                var subscription: Subscription? = null) : Parcelable {

    /**
     * name, email, base_currency_code and pusher_channel must be non-null in the parcel or !!
     * throws; the three optional strings and the subscription may be null.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readInt(),
            source.readInt(),
            source.readInt() == 1,
            source.readInt() == 1,
            source.readInt() == 1,
            source.readString()!!,
            source.readString(),
            source.readString(),
            source.readString(),
            source.readParcelable<Subscription>(Subscription::class.java.classLoader)
    )

    /**
     * Keep this order identical to the constructor above; swapping the name and email writes, for
     * example, would silently swap the two values on read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(name)
        writeString(email)
        writeString(base_currency_code)
        writeInt(week_start_day)
        writeInt(available_accounts)
        writeInt(if (always_show_base_currency) 1 else 0)
        writeInt(if (allowed_data_feeds) 1 else 0)
        writeInt(if (is_reviewing_transactions) 1 else 0)
        writeString(pusher_channel)
        writeString(unique_analytics_tracking_id)
        writeString(tell_a_friend_code)
        writeString(tell_a_friend_access)
        // A null subscription is written as null and read back as null; the reader loads it with
        // Subscription's class loader.
        writeParcelable(subscription, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<User> = object : Parcelable.Creator<User> {
            override fun createFromParcel(source: Parcel): User = User(source)

            override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
        }
    }
}
