/*
 * Turns Retrofit's two callback methods for an institutions-list request into a single call of the
 * given lambda. Retrofit calls only one of the two methods per request, so the lambda receives
 * exactly one Ok, Error or Exception result.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Institution
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class GetUsersInstitutionsCallback(
    private val callback: (Result<List<Institution>>) -> Unit
) : Callback<List<Institution>> {

    override fun onResponse(call: Call<List<Institution>>, response: Response<List<Institution>>) {
        // isSuccessful holds for HTTP codes 200 to 299. Any other code, such as 404 or 500, takes
        // the Error branch, which still passes the raw response along.
        if (response.isSuccessful) {
            val institutions = response.body() as List<Institution>

            callback.invoke(Result.Ok(institutions, response.raw()))
        } else {
            val e = HttpException(response)

            callback.invoke(Result.Error(e, response.raw()))
        }
    }

    /**
     * Retrofit comes here when no HTTP reply was obtained or the reply could not be processed, so
     * there is no raw response to pass on.
     */
    override fun onFailure(call: Call<List<Institution>>, t: Throwable) {
        ErrorUtils.parseFailure(t)

        callback.invoke(Result.Exception(t))
    }
}
