/*
 * Builds a Retrofit client for the CoroutineApi interface from a shared base URL, HTTP client,
 * custom converter and coroutine call adapter; each access builds a new instance.
 */
package com.solvator.fig.utils

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.solvator.fig.common.Constants
import com.solvator.fig.common.CoroutineApi
import com.solvator.fig.common.converter.CustomConverterFactory
import retrofit2.Retrofit

class KtRetrofitHelper {
    companion object {
        /**
         * Nothing is cached, so every call builds a new Retrofit and a new service proxy.
         */
        fun getApiServer(): CoroutineApi {
            return Retrofit.Builder()
                .baseUrl(Constants.API_BASE)
                .client(RetrofitUtils.getClient())
                .addConverterFactory(CustomConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .build()
                .create(CoroutineApi::class.java)
        }

        /**
         * The getter is renamed because its default JVM name would clash with getApiServer(). Each
         * read calls getApiServer() and returns a new instance.
         */
        @get:JvmName("apiServerProp")
        val apiServer: CoroutineApi get() = getApiServer()
    }
}
