package com.prinefen.app.data.source.api

import android.os.Handler
import android.os.Looper
import com.prinefen.app.adapters.CustomMoshiJsonAdapters.NullableEnumJsonAdapter
import com.prinefen.app.data.source.auth.AuthenticationInterceptor
import com.prinefen.app.data.source.auth.DevKeyInterceptor
import com.prinefen.app.data.source.auth.RefreshTokenAuthenticator
import com.prinefen.app.data.source.models.LegacyBankFeedItemSyncStatus
import com.prinefen.app.data.source.models.LegacyBankFeedSyncUnsupportedReason
import com.prinefen.app.models.AccountType
import com.prinefen.app.models.PreferenceService
import com.prinefen.app.models.Session
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import timber.log.Timber

/**
 * Provides a customised Retrofit singleton for Authenticated and Unauthorised network services.
 */
object PrineFenService {

    /**
     * Read on every access, so a change to the staging preference applies only to services built
     * afterwards; existing services keep the URL they were built with.
     */
    val API_BASE_URL: String
        get() = System.getProperty("prinefen.apiBaseUrl") ?: if (PreferenceService().stagingEnvironment) {
            "https://api-staging-0.finance.example/v2/"
        } else {
            "https://api.finance.example/v2/"
        }

    private val spec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
        .tlsVersions(TlsVersion.TLS_1_2)
        .cipherSuites(
            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
            CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256
        )
        .build()

    /**
     * Unknown enum strings map to the fallback values instead of failing the whole response. Dates
     * are parsed as RFC 3339, and null passes through.
     */
    private val moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
        .add(AccountType::class.java, EnumJsonAdapter.create(AccountType::class.java).withUnknownFallback(AccountType.OTHER))
        .add(LegacyBankFeedSyncUnsupportedReason::class.java, NullableEnumJsonAdapter.create(LegacyBankFeedSyncUnsupportedReason::class.java).withUnknownFallback(LegacyBankFeedSyncUnsupportedReason.UNKNOWN))
        .add(LegacyBankFeedItemSyncStatus::class.java, EnumJsonAdapter.create(LegacyBankFeedItemSyncStatus::class.java).withUnknownFallback(LegacyBankFeedItemSyncStatus.ERROR))
        .build()

    private val jsonAdapter = MoshiConverterFactory.create(moshi)

    /**
     * Both clients are built from the one shared okHttpClientBuilder, so interceptors added for
     * one are carried into the next build of the other.
     */
    lateinit var authenticatedClient: PrineFenApi
    @JvmName("authenticatedClient") fun getAuthenticatedClient() = authenticatedClient
    lateinit var basicClient: PrineFenUnauthenticated

    private val logger = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)
    private val authInterceptor = AuthenticationInterceptor()

    private val okHttpClientBuilder = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)

    /**
     * The authenticated client is built first and adds the auth interceptor to the shared builder,
     * so basicClient inherits it. Unauthenticated endpoints therefore opt out with the
     * No-Authentication header.
     */
    init {
        authenticatedClient =
            PrineFenService.createService(
                PrineFenApi::class.java,
                PrineFenService.okHttpClientBuilder
            )
        basicClient = PrineFenService.createRetrofitService(
            PrineFenUnauthenticated::class.java,
            PrineFenService.okHttpClientBuilder
        )
    }

    fun refreshAuthClient() {
        // This also drops the logger; createService adds back the auth or dev-key interceptor and
        // the logger. basicClient is not rebuilt and keeps its earlier client.
        okHttpClientBuilder.interceptors().clear()
        authenticatedClient =
            PrineFenService.createService(
                PrineFenApi::class.java,
                PrineFenService.okHttpClientBuilder
            )
    }

    private fun <S> createService(
        serviceClass: Class<S>,
        httpClient: OkHttpClient.Builder
    ): S {
        Timber.d("Create Service for class: $serviceClass")
        val devKey = Session.devKey

        // The dev key is used only when it is non-empty and the override preference is set;
        // otherwise session tokens are used.
        if (devKey != null && devKey.isNotEmpty() && PreferenceService().shouldOverrideAuth) {
            Timber.d("DEV KEY EXISTS")
            return createDevKeyService(devKey, serviceClass, httpClient)
        } else {
            // A new authenticator replaces any previous one on every call.
            httpClient.authenticator(RefreshTokenAuthenticator(httpClient))

            // The check relies on the single shared authInterceptor instance, so repeated calls
            // don't stack duplicates.
            if (!httpClient.interceptors().contains(authInterceptor)) {
                clearAuthInterceptors(httpClient)

                Timber.d("adding auth interceptor")
                httpClient.addInterceptor(authInterceptor)
            }

            return createRetrofitService(serviceClass, httpClient)
        }
    }

    private fun clearAuthInterceptors(httpClient: OkHttpClient.Builder) {
        val iter = httpClient.interceptors().iterator()
        while (iter.hasNext()) {
            val interceptor = iter.next()
            if (interceptor is AuthenticationInterceptor || interceptor is DevKeyInterceptor) {
                Timber.d("removing interceptors")
                iter.remove()
            }
        }
    }

    private fun <S> createDevKeyService(
        devKey: String,
        serviceClass: Class<S>,
        httpClient: OkHttpClient.Builder
    ): S {
        val devKeyInterceptor = DevKeyInterceptor(devKey)
        // A fresh instance of this plain class never equals one already in the list, so any
        // existing auth or dev-key interceptor is always replaced.
        if (!httpClient.interceptors().contains(devKeyInterceptor)) {
            clearAuthInterceptors(httpClient)
            httpClient.addInterceptor(devKeyInterceptor)
        }

        return createRetrofitService(serviceClass, httpClient)
    }

    private fun <S> createRetrofitService(
        serviceClass: Class<S>,
        httpClient: OkHttpClient.Builder
    ): S {
        // Exactly one logger is kept. It is added after the auth interceptors, so it runs after
        // them and sees the headers they add.
        if (!httpClient.interceptors().contains(logger)) {
            val iter = httpClient.interceptors().iterator()
            while (iter.hasNext()) {
                val interceptor = iter.next()
                if (interceptor is HttpLoggingInterceptor) {
                    Timber.d("removing interceptors")
                    iter.remove()
                }
            }
            httpClient.addInterceptor(logger)
            Timber.d("adding Logger")
        }

        // Each call builds a new OkHttpClient from the builder's current state; later builder
        // changes don't affect the returned service.
        val adapter = Retrofit.Builder()
            .baseUrl(API_BASE_URL)
            .addConverterFactory(jsonAdapter)
            .client(httpClient.build())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
        return adapter.create(serviceClass)
    }
}
