package com.prinefen.app.data.source.models

import okhttp3.Response

/**
 * The error text is passed to PSError as its message.
 */
data class ServerError(
    val error: String,
    val response: Response
) : PSError(error)
