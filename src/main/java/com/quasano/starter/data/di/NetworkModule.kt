/*
 * Builds the app's singleton networking stack for Hilt: one Json configuration, one OkHttpClient,
 * one Retrofit built on both, and the two API interfaces that Retrofit creates. Hilt resolves the
 * chain from the bottom up, so every API call shares the same client, disk cache, timeouts and
 * SessionStore-backed interceptor.
 */
package com.quasano.starter.data.di

import android.content.Context
import com.quasano.starter.data.auth.AuthInterceptor
import com.quasano.starter.data.auth.SessionStore
import com.quasano.starter.data.network.AccountsApi
import com.quasano.starter.data.network.ApiConstants
import com.quasano.starter.data.network.QuasaNoApi
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.Json
import okhttp3.Cache
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    @Provides
    @Singleton
    fun provideJson(): Json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        explicitNulls = false
    }

    @Provides
    @Singleton
    fun provideOkHttp(
        @ApplicationContext context: Context,
        sessionStore: SessionStore,
    ): OkHttpClient {
        // At level NONE this logs nothing; application interceptors run in the order added, so a
        // higher level would show requests before AuthInterceptor handles them.
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.NONE
        }
        val cacheDir = context.cacheDir
        // 10 * 1024 * 1024 = 10,485,760 bytes (10 MiB) of HTTP responses, stored under the app
        // cache directory.
        val cache = Cache(cacheDir, 10L * 1024L * 1024L)
        return OkHttpClient.Builder()
            .cache(cache)
            .addInterceptor(logging)
            .addInterceptor(AuthInterceptor(sessionStore))
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(25, TimeUnit.SECONDS)
            .writeTimeout(25, TimeUnit.SECONDS)
            .build()
    }

    @OptIn(ExperimentalSerializationApi::class)
    @Provides
    @Singleton
    fun provideRetrofit(okHttp: OkHttpClient, json: Json): Retrofit {
        val contentType = "application/json".toMediaType()
        // BASE_URL is read once, when this singleton is built; Retrofit requires it to end in '/',
        // and the interfaces' relative paths resolve under it.
        return Retrofit.Builder()
            .baseUrl(ApiConstants.BASE_URL)
            .client(okHttp)
            .addConverterFactory(json.asConverterFactory(contentType))
            .build()
    }

    @Provides
    @Singleton
    fun provideApi(retrofit: Retrofit): QuasaNoApi = retrofit.create(QuasaNoApi::class.java)

    @Provides
    @Singleton
    fun provideAccountsApi(retrofit: Retrofit): AccountsApi = retrofit.create(AccountsApi::class.java)
}
