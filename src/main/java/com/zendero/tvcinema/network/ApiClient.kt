package com.zendero.tvcinema.network

import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Запросы к API выбранного сервера: base/api_path?action=…&sub=…&token=…&params.
 */
object ApiClient {

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /** Null parameter values are left out. */
    fun buildUrl(action: String, sub: String? = null, params: Map<String, String?> = emptyMap()): String {
        val base = ServerConfigManager.getCurrentBaseUrl().trimEnd('/')
        val builder = "$base/${ServerConfigManager.getCurrentApiPath()}".toHttpUrl().newBuilder()
            .addQueryParameter("action", action)
        if (sub != null) builder.addQueryParameter("sub", sub)
        builder.addQueryParameter("token", ServerConfigManager.getCurrentToken())
        for ((k, v) in params) if (v != null) builder.addQueryParameter(k, v)
        return builder.build().toString()
    }

    /** The body of a 2xx answer; any other answer throws. */
    suspend fun get(url: String): String = withContext(Dispatchers.IO) {
        client.newCall(Request.Builder().url(url).build()).execute().use { resp ->
            if (!resp.isSuccessful) throw IOException("HTTP ${resp.code}")
            resp.body?.string().orEmpty()
        }
    }
}
