/*
 * Fetches the update manifest over HTTP and maps its JSON into an UpdateInfo wrapped in ApiResult.
 * One shared OkHttp client with 15-second connect and read timeouts serves every call. fetch runs
 * the blocking request on the IO dispatcher and turns any failure into a failed result instead of
 * an exception.
 */
package com.zendero.tvcinema.network

import com.google.gson.JsonParser
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Загружает актуальную информацию по обновлениям приложения
 */

object UpdateChecker {

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    suspend fun fetch(): ApiResult<UpdateInfo> = withContext(Dispatchers.IO) {
        return@withContext try {
            val request = Request.Builder().url(outsideUrl("https://updates.example/tv/version.json")).build()
            val response = client.newCall(request).execute()
            // A missing body becomes an empty string; on a 2xx status that cannot become a JSON
            // object, so it ends in the catch below.
            val body = response.body?.string().orEmpty()

            if (!response.isSuccessful) {
                return@withContext ApiResult(
                    null,
                    "HTTP ${response.code}: не удалось получить сведения об обновлении",
                    false
                )
            }

            val obj = JsonParser.parseString(body).asJsonObject
            val info = UpdateInfo(
                versionName = obj.get("version_name")?.asString ?: "—",
                versionCode = obj.get("version_code")?.asInt ?: 0,
                releaseDate = obj.get("release_date")?.asString ?: "",
                changelog = obj.get("changelog")?.takeIf { it.isJsonArray }
                    ?.asJsonArray
                    ?.map { it.asString }
                    ?: emptyList(),
                apkUrl = obj.get("apk_url")?.asString ?: outsideUrl("https://updates.example/tv/app.apk")
            )
            ApiResult(info, null, true)
        } catch (e: Exception) {
            ApiResult(
                null,
                "Ошибка проверки обновлений: ${e.message}",
                false
            )
        }
    }
}
