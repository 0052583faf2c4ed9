/*
 * Lazily builds and caches one Retrofit for the chapter API and one for the owner API. Each uses
 * its own OkHttp client with 60 second connect and write timeouts, an 80 second read timeout, and
 * Gson for request and response bodies.
 */
package com.fenneTro.controller.retrofit.retrofitClientUtils

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient {

    companion object {
        private var retrofit:Retrofit?=null
        private var mRetrofitOwner:Retrofit? = null

        fun getClient(baseUrl: String): Retrofit? {
            // The base URL matters only on the first call; later calls return the cached instance
            // whatever URL they pass.
            if (retrofit==null) {
                val client: OkHttpClient = OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(80, TimeUnit.SECONDS)
                    .build()
                retrofit=Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            }
            return retrofit
        }

        fun getOwnerClient(baseUrl: String): Retrofit? {
            // This cache is kept apart from retrofit so the owner and chapter bases can differ;
            // with a single shared field, the second caller would get the first caller's base.
            if (mRetrofitOwner==null) {
                val client: OkHttpClient = OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(80, TimeUnit.SECONDS)
                    .build()
                mRetrofitOwner=Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            }
            return mRetrofitOwner
        }
    }
}
