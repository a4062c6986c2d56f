/*
 * Builds one Retrofit instance with Gson conversion and RxJava 3 call adaptation on the first
 * getInstance call. The lazy delegate is synchronized, so concurrent first calls still build it
 * once.
 */
package network

import android.content.pm.PackageManager

import com.blankj.utilcode.util.Utils

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The process-wide Retrofit client of the weather service. Its base URL is the manifest
 * meta-data WEATHER_BASE_URL.
 */
class RetrofitClient private constructor() {
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl())
        .client(OkHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()

    private fun baseUrl(): String {
        val app = Utils.getApp()
        val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
        // A manifest without this meta-data entry makes the !! throw, so the first getInstance
        // call fails instead of building a client.
        return info.metaData.getString("WEATHER_BASE_URL")!!
    }

    companion object {
        private val client: RetrofitClient by lazy { RetrofitClient() }

        fun getInstance(): RetrofitClient = client
    }
}
