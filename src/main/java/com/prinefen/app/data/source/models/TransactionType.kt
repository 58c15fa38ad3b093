/*
 * Credit or debit direction of a transaction, with Moshi mapping "credit" and "debit" to these
 * constants.
 */
package com.prinefen.app.data.source.models

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * The transaction type.
 */
enum class TransactionType : Serializable {

    @Json(name = "credit")
    CREDIT,

    @Json(name = "debit")
    DEBIT
}
