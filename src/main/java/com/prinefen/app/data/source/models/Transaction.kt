/*
 * Holds one transaction record that Moshi maps from snake_case JSON keys and that Android can
 * carry inside a Parcel. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, and CREATOR calls that constructor to rebuild objects.
 */
package com.prinefen.app.data.source.models

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import java.util.Date

data class Transaction(
    val id: Int,
    val payee: String,
    @Json(name = "original_payee") val originalPayee: String?,
    val date: Date,
    @Json(name = "upload_source") val uploadSource: String?,
    val category: Category?,
    @Json(name = "closing_balance") val closingBalance: Double?,
    @Json(name = "cheque_number") val chequeNumber: String?,
    val memo: String?,
    val amount: Double,
    @Json(name = "amount_in_base_currency") val amountBaseCurrency: Double?,
    val type: TransactionType,
    @Json(name = "is_transfer") val isTransfer: Boolean?,
    @Json(name = "needs_review") var needsReview: Boolean?,
    val status: TransactionStatus,
    val note: String?,
    val labels: List<String>?,
    @Json(name = "transaction_account") val transactionAccount: TransactionAccount,
    @Json(name = "created_at") val createdAt: Date,
    @Json(name = "updated_at") val updatedAt: Date
) : Parcelable {

  // Each label followed by a comma; null when there are no labels.
  fun getLabelsJson():String?{
    var json=""
    labels?.forEach {label->
      json+="$label,"
    }
    // An empty list gives "" rather than null; for example, ["food","rent"] gives "food,rent,".
    return labels?.let { json }
  }

  /**
   * Every read must match the position and kind of the write in writeToParcel, or later fields are
   * decoded from the wrong bytes; the payee read throws if a null string was written.
   */
  constructor(source: Parcel) : this(
      source.readInt(),
      source.readString()!!,
      source.readString(),
      source.readSerializable() as Date,
      source.readString(),
      source.readParcelable<Category>(Category::class.java.classLoader),
      source.readValue(Double::class.java.classLoader) as Double?,
      source.readString(),
      source.readString(),
      source.readDouble(),
      source.readValue(Double::class.java.classLoader) as Double?,
      TransactionType.values()[source.readInt()],
      source.readValue(Boolean::class.java.classLoader) as Boolean?,
      source.readValue(Boolean::class.java.classLoader) as Boolean?,
      TransactionStatus.values()[source.readInt()],
      source.readString(),
      source.createStringArrayList(),
      source.readParcelable<TransactionAccount>(TransactionAccount::class.java.classLoader) as TransactionAccount,
      source.readSerializable() as Date,
      source.readSerializable() as Date
  )

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeInt(id)
    writeString(payee)
    writeString(originalPayee)
    writeSerializable(date)
    writeString(uploadSource)
    writeParcelable(category, 0)
    // writeValue stores a type tag ahead of the value, so a null Double or Boolean survives the
    // round trip, while the non-null amount uses plain writeDouble.
    writeValue(closingBalance)
    writeString(chequeNumber)
    writeString(memo)
    writeDouble(amount)
    writeValue(amountBaseCurrency)
    // Only the enum ordinal is stored, so reordering TransactionType or TransactionStatus
    // constants changes the meaning of already-written parcels.
    writeInt(type.ordinal)
    writeValue(isTransfer)
    writeValue(needsReview)
    writeInt(status.ordinal)
    writeString(note)
    writeStringList(labels)
    writeParcelable(transactionAccount, 0)
    writeSerializable(createdAt)
    writeSerializable(updatedAt)
  }

  /**
   * Zero declares that no file descriptors are in the contents.
   */
  override fun describeContents() = 0

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Transaction> = object : Parcelable.Creator<Transaction> {
      override fun createFromParcel(source: Parcel): Transaction = Transaction(source)
      override fun newArray(size: Int): Array<Transaction?> = arrayOfNulls(size)
    }
  }
}
