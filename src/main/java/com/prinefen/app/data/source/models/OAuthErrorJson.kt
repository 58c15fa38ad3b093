/*
 * Decodes an OAuth error JSON body and turns it into an OAuthError.
 */
package com.prinefen.app.data.source.models

import com.squareup.moshi.Json

data class OAuthErrorJson(
    val error: String,
    @Json(name = "error_description")
    val errorDescription: String
) {
    fun mapToPSError(): OAuthError {
        return OAuthError(error, errorDescription)
    }
}
