package com.solvator.fig.utils

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.solvator.fig.common.Constants
import com.solvator.fig.common.CoroutineApi
import com.solvator.fig.common.converter.CustomConverterFactory
import retrofit2.Retrofit

class KtRetrofitHelper {
    companion object {
        private var apiBase: String? = null
        private var apiService: CoroutineApi? = null

        /**
         * The Retrofit and service proxy are built once per Constants.API_BASE (again after an env
         * switch); bodies go through CustomConverterFactory, and calls can return coroutine
         * Deferred values.
         */
        fun getApiServer(): CoroutineApi {
            if (apiService == null || apiBase != Constants.API_BASE) {
                apiBase = Constants.API_BASE
                apiService = Retrofit.Builder()
                    .baseUrl(Constants.API_BASE)
                    .client(RetrofitUtils.getClient())
                    .addConverterFactory(CustomConverterFactory.create())
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .build()
                    .create(CoroutineApi::class.java)
            }
            return apiService!!
        }

        @get:JvmName("apiServerProp")
        val apiServer: CoroutineApi get() = getApiServer()
    }
}
