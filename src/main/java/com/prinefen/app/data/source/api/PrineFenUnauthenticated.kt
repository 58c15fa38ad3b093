/*
 * Declares the Retrofit calls that need no user token: the currency list and the form-encoded
 * OAuth token exchange.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.models.AccessTokenInfo
import com.prinefen.app.data.source.models.Currency
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface PrineFenUnauthenticated {
    @GET("currencies")
    fun getCurrencies(): Call<List<Currency>>

    /**
     * The No-Authentication header makes both auth interceptors skip the Authorization header and
     * strip the marker before sending.
     */
    @FormUrlEncoded
    @POST("oauth/proxy/access_token")
    @Headers("No-Authentication: true")
    fun getAccessToken(@FieldMap params: Map<String, String>): Call<AccessTokenInfo>
}
