/*
 * Two-case outcome given to callers: a value or a throwable.
 */
package com.prinefen.app.data.source

sealed class ApiResponse<out T> {
    class Success<out T>(val value: T) : ApiResponse<T>()
    class Failure(val exception: Throwable) : ApiResponse<Nothing>()
}
