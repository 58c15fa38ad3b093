/*
 * Represents an OAuth error as a PSError whose message is the error code.
 */
package com.prinefen.app.data.source.models

data class OAuthError(
    val error: String,
    val errorDescription: String
) : PSError(error)
