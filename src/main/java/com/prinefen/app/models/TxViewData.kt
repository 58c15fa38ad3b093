/*
 * Turns a Transaction into a list row model. bind copies the transaction's fields and pre-formats
 * its amount as a currency string, and categoryText builds the styled category label each time it
 * is read. The object also moves between Android components as a Parcelable, so the Parcel
 * constructor must read fields in exactly the order that writeToParcel writes them.
 */
package com.prinefen.app.models

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableStringBuilder

import androidx.core.content.ContextCompat

import com.prinefen.app.PrineFenApp
import com.prinefen.app.R
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.source.models.TransactionStatus
import com.prinefen.app.data.source.models.TransactionType
import com.prinefen.app.extensions.spannable

import java.io.Serializable
import java.util.Date

/**
 * Keeps the source Transaction alongside the copied fields, because amount is only a display
 * string and cannot be used for arithmetic.
 */
data class TxViewData(val id: Int,
                      val displayedAccount: Account?,
                      val payee: String,
                      val date: Date,
                      val category: Category?,
                      val memo: String?,
                      val amount: String,
                      val type: TransactionType,
                      val isTransfer: Boolean?,
                      val status: TransactionStatus,
                      val note: String?,
                      val labels: List<String>?,
                      val transaction: Transaction) : ListItem, Parcelable, Serializable {

    /**
     * Every transaction row reports the same fixed view type through ListItem.
     */
    override val viewType = 4

    // A coloured dot in the category colour, followed by the category title
    val categoryText : SpannableStringBuilder
        get() {
            return spannable {
                // With no category, the colour falls back to the iconShade resource, resolved
                // through the application instance's context.
                val color = this@TxViewData.category?.colourLitteral() ?: ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.iconShade)

                this.color(color) {
                   this.unaryPlus("● ")
                }

                this.unaryPlus(this@TxViewData.category?.title ?: "Uncategorized")
            }.toCharSequence()
        }

    fun getFormattedDate(): String {
        return DateHelpers.datePrettifier(this.date)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TxViewData> = object : Parcelable.Creator<TxViewData> {
            override fun createFromParcel(source: Parcel): TxViewData = TxViewData(source)
            override fun newArray(size: Int): Array<TxViewData?> = arrayOfNulls(size)
        }

        /**
         * The amount uses the currency of the transaction's own account, not displayedAccount,
         * which is only passed through.
         */
        fun bind(tx: Transaction, displayedAccount: Account?) : TxViewData {
            return TxViewData(tx.id,
                displayedAccount,
                tx.payee,
                tx.date,
                tx.category,
                tx.memo,
               CurrencyService.getFormatter(tx.transactionAccount.currencyCode)
                   .formatCurrency(tx.amount),
                tx.type,
                tx.isTransfer,
                tx.status,
                tx.note,
                tx.labels,
                   tx)
        }
    }

    /**
     * Payee, amount and transaction are force-unwrapped, so a Parcel holding nulls in those slots
     * throws, and both enums are rebuilt from their ordinals.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readParcelable<Account>(Account::class.java.classLoader),
        source.readString()!!,
        source.readSerializable() as Date,
        source.readParcelable<Category>(Category::class.java.classLoader),
        source.readString(),
        source.readString()!!,
        TransactionType.values()[source.readInt()],
        source.readValue(Boolean::class.java.classLoader) as Boolean?,
        TransactionStatus.values()[source.readInt()],
        source.readString(),
        source.createStringArrayList(),
        source.readParcelable<Transaction>(
            Transaction::class.java.classLoader
        )!!
    )

    override fun describeContents() = 0

    /**
     * The enums are written as ordinals, so reordering the TransactionType or TransactionStatus
     * constants changes how a Parcel reads back. isTransfer goes through writeValue so that a null
     * survives.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeParcelable(displayedAccount, 0)
        writeString(payee)
        writeSerializable(date)
        writeParcelable(category, 0)
        writeString(memo)
        writeString(amount)
        writeInt(type.ordinal)
        writeValue(isTransfer)
        writeInt(status.ordinal)
        writeString(note)
        writeStringList(labels)
        writeParcelable(transaction, 0)
    }
}
