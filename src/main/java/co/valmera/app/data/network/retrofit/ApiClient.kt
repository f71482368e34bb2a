package co.valmera.app.data.network.retrofit

import android.content.Context
import app.api.ValmeraApiService
import co.andrea.gmffe.R
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the ValmeraApiService. The server is a setting, read at each call: the system property
 * [BASE_URL_PROPERTY] where a run or test sets it, else the app's `api_base_url` string.
 */
object ApiClient {
    const val BASE_URL_PROPERTY = "valmera.api.url"

    fun baseUrl(context: Context): String =
        System.getProperty(BASE_URL_PROPERTY) ?: context.getString(R.string.api_base_url)

    fun create(context: Context): ValmeraApiService {
        val appContext = context.applicationContext
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                // Points the request at the server the setting names now.
                val request = chain.request()
                val server = HttpUrl.get(baseUrl(appContext))
                val url = request.url().newBuilder()
                    .scheme(server.scheme()).host(server.host()).port(server.port()).build()
                chain.proceed(request.newBuilder().url(url).build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl(appContext))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
            .addCallAdapterFactory(LiveDataCallAdapterFactory.create())
            .build()
            .create(ValmeraApiService::class.java)
    }
}
