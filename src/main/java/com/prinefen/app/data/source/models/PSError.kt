/*
 * Sealed base for the app's errors that can be thrown; the error string becomes the Throwable
 * message.
 */
package com.prinefen.app.data.source.models

sealed class PSError(error: String) : Throwable(error)
