/*
 * Holds the transactions of one breakdown period between two dates, grouped by category, and can
 * be passed through an Android Parcel. The grouping is built once at construction from the
 * transactions list, so later changes to that list do not update it. writeToParcel writes the
 * dates, the period and the list in that order, and the Parcel constructor reads them back in the
 * same order, rebuilding the grouping.
 */
package com.prinefen.app.models

import android.os.Parcel
import android.os.Parcelable
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.source.models.undefinedCategory
import org.threeten.bp.LocalDate

/**
 * A class describing a breakdown of categories
 */
data class CategoryBreakdown(val startDate: LocalDate,
                             val endDate: LocalDate,
                             val period: BreakdownPeriod,
                             val transactions: ArrayList<Transaction>): Parcelable {
    val categoriesBreakdown: HashMap<Category, ArrayList<Transaction>> = HashMap<Category, ArrayList<Transaction>>().apply {
        transactions.forEach { transaction ->
            // Transactions without a category are grouped under the undefined category
            val category = transaction.category ?: undefinedCategory
            // The first time a category appears, a new list is made; put stores it, and for later
            // transactions re-stores the same list.
            var categoryTransactions = get(category)
            if (categoryTransactions == null) {
                categoryTransactions = ArrayList<Transaction>()
            }

            categoryTransactions.add(transaction)

            put(category, categoryTransactions)
        }
    }

    constructor(source: Parcel) : this(
            source.readSerializable() as LocalDate,
            source.readSerializable() as LocalDate,
            source.readSerializable() as BreakdownPeriod,
            ArrayList<Transaction>().apply {
                // Keeps only elements that are Transactions; if no list is read, the breakdown
                // starts with an empty list.
                source.readArrayList(Transaction::class.java.classLoader)?.let { addAll(it.filterIsInstance<Transaction>()) }
            }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeSerializable(startDate)
        writeSerializable(endDate)
        writeSerializable(period)
        writeList(transactions)
    }

    override fun describeContents() = 0

    /**
     * Checks the raw transaction list rather than the category grouping.
     */
    fun isEmpty() : Boolean { return transactions.isEmpty() }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CategoryBreakdown> = object : Parcelable.Creator<CategoryBreakdown> {
            override fun createFromParcel(source: Parcel): CategoryBreakdown = CategoryBreakdown(source)
            override fun newArray(size: Int): Array<CategoryBreakdown?> = arrayOfNulls(size)
        }
    }
}
