/*
 * Pairs a category with a transfer flag and optional income and expense details, parceled field by
 * field in declaration order.
 */
package com.prinefen.app.data.source.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class Budget(val category: Category, @Json(name = "is_transfer") val isTransfer: Boolean, val income: BudgetDetail?, val expense: BudgetDetail?) : Parcelable {
    /**
     * isTransfer is written with writeValue, so it comes back boxed and is cast. Income and
     * expense may be null, so unlike category they are read without !!.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<Category>(Category::class.java.classLoader)!!,
        source.readValue(Boolean::class.java.classLoader) as Boolean,
        source.readParcelable<BudgetDetail>(Category::class.java.classLoader),
        source.readParcelable<BudgetDetail>(Category::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeParcelable(category, 0)
        writeValue(isTransfer)
        writeParcelable(income, 0)
        writeParcelable(expense, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Budget> = object : Parcelable.Creator<Budget> {
            override fun createFromParcel(source: Parcel): Budget = Budget(source)
            override fun newArray(size: Int): Array<out Budget?> = arrayOfNulls(size)
        }
    }

}
