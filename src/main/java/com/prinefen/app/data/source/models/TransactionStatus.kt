/*
 * Pending or posted state of a transaction, with Moshi mapping "pending" and "posted" to these
 * constants.
 */
package com.prinefen.app.data.source.models

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Transaction status.
 */
enum class TransactionStatus : Serializable {

    @Json(name = "pending")
    PENDING,

    @Json(name = "posted")
    POSTED
}
