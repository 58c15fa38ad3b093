/*
 * Models a remote call's outcome as one of three cases. Ok holds the decoded value and the
 * response, Error holds an HTTP error status with its HttpException and response, and Exception
 * holds any other throwable. Extension functions unwrap the value.
 */
package com.prinefen.app.data.source

import okhttp3.Response
import retrofit2.HttpException

sealed class Result<out T> {
    class Ok<out T>(val value: T, override val response: Response) : Result<T>(), ResponseResult
    class Error(override val exception: HttpException, override val response: Response) :
        Result<Nothing>(), ErrorResult, ResponseResult

    class Exception(override val exception: Throwable) : Result<Nothing>(), ErrorResult
}

fun <T> Result<T>.getOrNull(): T? {
    return (this as? Result.Ok)?.value
}

fun <T> Result<T>.getOrDefault(default: T): T {
    // A null value inside Ok also yields default, because getOrNull cannot tell it apart from a
    // non-Ok case.
    return getOrNull() ?: default
}

/**
 * When a throwable is supplied, it is thrown instead of the case's own exception.
 */
fun <T> Result<T>.getOrThrow(throwable: Throwable? = null): T {
    return when (this) {
        is Result.Ok -> value
        is Result.Error -> throw throwable ?: exception
        is Result.Exception -> throw throwable ?: exception
    }
}
