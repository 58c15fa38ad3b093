/*
 * Builds the Google sign-in client. gso asks for an ID token for clientId plus the user's email.
 * getClient attaches those options to a GoogleApiClient, and enableAutoManage ties its connection
 * to the given activity's lifecycle. The last client built is kept in mGoogleApiClient.
 */
package com.prinefen.app.models

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import timber.log.Timber

object GoogleSignIn {
    public val clientId = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com"

    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(clientId)
        .requestEmail()
        .build()

    var mGoogleApiClient : GoogleApiClient? = null

    fun getClient(context: Context, fragmentActivity: FragmentActivity, connectionFailedListener: GoogleApiClient.OnConnectionFailedListener?): GoogleApiClient {
        val client = GoogleApiClient.Builder(context)
            .enableAutoManage(fragmentActivity, connectionFailedListener)
            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
            .build()
        mGoogleApiClient = client
        return client
    }

    fun signOut(apiClient: GoogleApiClient) {
        // Sign-out is requested only on a connected client, and the result status is just logged.
        if (apiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(apiClient).setResultCallback { status -> Timber.d("$status") }
        }
    }
}
