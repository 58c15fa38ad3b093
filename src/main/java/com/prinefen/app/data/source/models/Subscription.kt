/*
 * Models a subscription decoded from JSON, with snake_case keys mapped to the properties by the
 * Json annotations, and makes it Parcelable. writeToParcel writes the fields in a fixed order, the
 * Parcel constructor reads them back in that same order, and CREATOR rebuilds instances through
 * that constructor.
 */
package com.prinefen.app.data.source.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class Subscription(
    val id : Int,
    val plan: Plan,
    @Json(name = "next_renewal_at") val nextRenewalAt: String,
    val amount : Double,
    val currency : String?,
    val state: String,
    @Json(name = "renewal_period") val renewalPeriod : Int,
    @Json(name = "budget_limit") val budgetLimit : Int?,
    @Json(name = "account_limit") val accountLimit : Int?,
    @Json(name = "future_month_limit") val futureMonthLimit : Int
) : Parcelable {
    /**
     * The read order must match writeToParcel exactly; a null plan, nextRenewalAt or state throws
     * here rather than producing an object with a missing required field.
     */
    constructor(source: Parcel): this(
        source.readInt(),
        source.readParcelable<Plan>(Plan::class.java.classLoader)
                ?: throw NullPointerException("null cannot be cast to non-null type com.prinefen.app.data.source.models.Plan"),
        source.readString()!!,
        source.readDouble(),
        source.readString(),
        source.readString()!!,
        source.readInt(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readInt()
    )
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeParcelable(plan, 0)
        dest.writeString(nextRenewalAt)
        dest.writeDouble(amount)
        dest.writeString(currency)
        dest.writeString(state)
        dest.writeInt(renewalPeriod)
        // writeValue, paired with readValue in the constructor, keeps null budget and account
        // limits null across the round trip.
        dest.writeValue(budgetLimit)
        dest.writeValue(accountLimit)
        dest.writeInt(futureMonthLimit)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable framework requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Subscription> = object : Parcelable.Creator<Subscription> {
            override fun createFromParcel(source: Parcel): Subscription {
                return Subscription(source)
            }

            override fun newArray(size: Int): Array<Subscription?> {
                return arrayOfNulls(size)
            }
        }
    }
}
