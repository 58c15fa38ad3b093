/*
 * Reports a request returning a Transaction to the supplied lambda as a Result, choosing Ok, Error
 * or Exception from whether Retrofit reached onResponse and whether the status code fell in
 * 200–299.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Transaction
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class CreateTransactionCallback(private val callback: (Result<Transaction>) -> Unit) : Callback<Transaction> {
    override fun onFailure(call: Call<Transaction>, t: Throwable) {
        ErrorUtils.parseFailure(t)

        // Execute callback
        callback(Result.Exception(t))
    }

    /**
     * For a 500 the body is not read; HttpException(response) carries the code and message
     * instead.
     */
    override fun onResponse(call: Call<Transaction>, response: Response<Transaction>) {
        // Get result
        val result = if (response.isSuccessful) {
            // Successful response
            Result.Ok(response.body() as Transaction, response.raw())
        }
        else {
            // Unsuccessful response
            Result.Error(HttpException(response), response.raw())
        }

        // Execute callback
        callback(result)
    }
}
