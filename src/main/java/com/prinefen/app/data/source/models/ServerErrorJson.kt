/*
 * Turns a parsed error body into a ServerError tied to its okhttp response.
 */
package com.prinefen.app.data.source.models

import okhttp3.Response

data class ServerErrorJson(
    val error: String
) {
    fun mapToPSError(response: Response): ServerError {
        return ServerError(error, response)
    }
}
