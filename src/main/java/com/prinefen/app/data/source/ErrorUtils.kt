/*
 * Converts failed network calls into app error objects and log output. parseError reads a Retrofit
 * error body and tries to decode it in order, first as OAuth error JSON and then as server error
 * JSON, mapping the first match to a PSError. If there is no body, or neither format decodes, it
 * returns a ServerError that holds the raw OkHttp response. parseFailure handles throwables that
 * are not HTTP errors: it logs them with Timber and passes every one except IOException to
 * RaygunService.logException.
 */
package com.prinefen.app.data.source

import com.prinefen.app.data.source.models.OAuthErrorJson
import com.prinefen.app.data.source.models.PSError
import com.prinefen.app.data.source.models.ServerError
import com.prinefen.app.data.source.models.ServerErrorJson
import com.prinefen.app.models.RaygunService
import com.squareup.moshi.KotlinJsonAdapterFactory
import com.squareup.moshi.Moshi
import com.squareup.moshi.Rfc3339DateJsonAdapter
import java.io.IOException
import java.nio.charset.Charset
import java.util.Date
import okio.BufferedSource
import retrofit2.Response
import timber.log.Timber

object ErrorUtils {

    /**
     * Built once, when the object is first used, and shared by both decode attempts. nullSafe lets
     * null date fields decode to null instead of throwing.
     */
    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
        .build()

    fun parseError(response: Response<*>?): PSError {
        // The elvis fallback applies only when errorBody() is null, since parseErrorBody always
        // returns a non-null PSError.
        return response!!.errorBody()?.source()
            ?.let { parseErrorBody(it, response) }
            ?: ServerError(error = "No error Body", response = response.raw())
    }

    private fun parseErrorBody(body: BufferedSource, response: Response<*>): PSError {
        val oauthJsonAdapter = moshi.adapter(OAuthErrorJson::class.java)
        val serverJsonAdapter = moshi.adapter(ServerErrorJson::class.java)
        // The body is read fully into one string and then closed, because a BufferedSource can be
        // consumed only once. Both adapters parse this same string.
        val errorString = body.readString(Charset.forName("UTF-8"))
        body.close()

        try {
            // If fromJson returns non-null, the method returns here and the server format is never
            // tried. A parse exception is logged and the code falls through.
            oauthJsonAdapter.fromJson(errorString)?.let { oAuthError ->
                Timber.e(oAuthError.toString())
                return oAuthError.mapToPSError()
            }
        } catch (e: Exception) {
            Timber.e("failed to parse oAuthError")
        }

        try {
            serverJsonAdapter.fromJson(errorString)?.let { serverError ->
                Timber.e(serverError.toString())
                // The raw OkHttp response is passed along so the resulting PSError can carry it.
                return serverError.mapToPSError(response.raw())
            }
        } catch (e: Exception) {
            Timber.e("failed to parse serverError")
        }

        Timber.e("Error couldn't be parsed")
        // Reached when both decode attempts either threw or returned null.
        return ServerError(error = "Error can't be parsed", response = response.raw())
    }

    fun parseFailure(error: Throwable) {
        // The IllegalStateException branch and the else branch both report the error and differ
        // only in their log message. An IOException is only logged at info level.
        when (error) {
            is IOException -> {
                Timber.i("IOException: offline | timeout")
            }
            is IllegalStateException -> {
                Timber.i("Illegal state exception (parsing issue)")
                RaygunService.logException(error)
            }
            else -> {
                Timber.i("MISC some other error")
                RaygunService.logException(error)
            }
        }
    }
}
