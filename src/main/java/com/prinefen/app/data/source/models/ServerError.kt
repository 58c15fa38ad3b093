package com.prinefen.app.data.source.models

import okhttp3.Response

/**
 * The error text is passed to PSError as its first argument, with null as the second.
 */
data class ServerError(
    val error: String,
    val response: Response
) : PSError(error, null)
