/*
 * Logs whether posting an analytics event worked and reports nothing back to any caller. A failed
 * post is only visible in the log and is not retried here.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.models.EventResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

internal class SendEventCallback : Callback<EventResponse> {
    override fun onResponse(call: Call<EventResponse>, response: Response<EventResponse>) {
        if (response.isSuccessful) {
            Timber.i("Post analytics event")
        } else {
            Timber.e("Posting analytics event failed")
        }
    }

    /**
     * The message matches the one for a non-2xx reply and the throwable is not logged, so the two
     * failure kinds look the same in the log.
     */
    override fun onFailure(call: Call<EventResponse>?, t: Throwable?) {
        Timber.e("Posting analytics event failed")
    }
}
