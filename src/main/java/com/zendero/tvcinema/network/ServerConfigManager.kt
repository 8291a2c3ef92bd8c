/*
 * Picks the media server the app talks to and holds its base URL, API path, token and display name
 * as process-wide state. resolve restores the last working server from SharedPreferences,
 * downloads a server list, probes the candidates in priority order, and keeps and caches the first
 * one that answers. If the list fails or no candidate answers, the cached values stay, or the
 * built-in defaults apply when nothing was cached. The getters can be called at any time and
 * return the initial or cached values until resolve picks a server.
 */
package com.zendero.tvcinema.network

import android.content.Context
import android.util.Log
import com.google.gson.JsonParser
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

object ServerConfigManager {

    private const val TAG = "TVCINEMA_SERVER"
    private const val PREFS_NAME = "tvcinema_server_config"
    private const val KEY_BASE_URL = "base_url"
    private const val KEY_API_PATH = "api_path"
    private const val KEY_TOKEN = "token"
    private const val KEY_NAME = "server_name"

    /**
     * Null means no server is known yet; both getCurrentBaseUrl and applyFallbackIfNeeded rely on
     * this.
     */
    @Volatile private var resolvedBaseUrl: String? = null
    @Volatile private var resolvedApiPath: String = "api.php"
    @Volatile private var resolvedToken: String = "YOUR_API_TOKEN"
    @Volatile private var resolvedName: String = "не определён"
    /**
     * Set at the end of every completed pass, including failed ones, so later calls without
     * forceRefresh return at once.
     */
    @Volatile private var resolvedOnce: Boolean = false
    @Volatile private var lastError: String? = null

    private val bootstrapClient = OkHttpClient.Builder()
        .connectTimeout(8, TimeUnit.SECONDS)
        .readTimeout(8, TimeUnit.SECONDS)
        .build()

    /**
     * Short timeouts keep the probe quick, because each unreachable candidate delays the move to
     * the next one.
     */
    private val pingClient = OkHttpClient.Builder()
        .connectTimeout(4, TimeUnit.SECONDS)
        .readTimeout(4, TimeUnit.SECONDS)
        .build()

    /** Возвращает базовый URL выбранного сервера или встроенный резервный */
    fun getCurrentBaseUrl(): String =
        resolvedBaseUrl ?: "https://media-server.example/"

    fun getCurrentApiPath(): String = resolvedApiPath
    fun getCurrentToken(): String   = resolvedToken
    fun getCurrentServerName(): String = resolvedName

    fun getLastResolveError(): String? = lastError

    suspend fun resolve(context: Context, forceRefresh: Boolean = false) {
        // Without forceRefresh, only the first completed pass does any work; forceRefresh repeats
        // the cache load, the list download and the probing.
        if (resolvedOnce && !forceRefresh) return

        withContext(Dispatchers.IO) {
            lastError = null

            // 1. Восстанавливаем из кэша
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val cachedUrl = prefs.getString(KEY_BASE_URL, null)
            // The cache is applied before the network step, so a later fallback keeps the last
            // working server instead of the built-in defaults.
            if (cachedUrl != null) {
                resolvedBaseUrl = cachedUrl
                resolvedApiPath = prefs.getString(KEY_API_PATH, null) ?: "api.php"
                resolvedToken   = prefs.getString(KEY_TOKEN,   null) ?: "YOUR_API_TOKEN"
                resolvedName    = prefs.getString(KEY_NAME,    null) ?: "кэш"
                Log.d(TAG, "Загружен кэш сервера: $resolvedName -> $resolvedBaseUrl")
            }

            // 2. Загружаем servers.json
            val serverList = fetchServerList()
            // An empty list covers a download error, a non-success HTTP code, a missing "servers"
            // array, and a list whose entries were all dropped.
            if (serverList.isEmpty()) {
                applyFallbackIfNeeded()
                lastError = "Не удалось загрузить список серверов (servers.json недоступен). " +
                        "Используется: $resolvedName"
                Log.w(TAG, lastError!!)
                resolvedOnce = true
                return@withContext
            }

            // A lower number goes first: priorities 5, absent (999) and 1 give the order 1, 5,
            // 999. sortedBy is stable, so servers with equal priority keep their list order.
            val sorted = serverList.sortedBy { it.priority }
            var connected = false

            for (server in sorted) {
                Log.d(TAG, "Проверка сервера '${server.name}' (${server.baseUrl})...")
                if (pingServer(server)) {
                    resolvedBaseUrl = server.baseUrl
                    resolvedApiPath = server.apiPath
                    resolvedToken   = server.token
                    resolvedName    = server.name

                    // Only a server that answered is written back, so the next start restores it
                    // from the cache.
                    prefs.edit()
                        .putString(KEY_BASE_URL, server.baseUrl)
                        .putString(KEY_API_PATH, server.apiPath)
                        .putString(KEY_TOKEN,    server.token)
                        .putString(KEY_NAME,     server.name)
                        .apply()

                    Log.d(TAG, "Выбран рабочий сервер: ${server.name} -> ${server.baseUrl}")
                    connected = true
                    break
                } else {
                    Log.w(TAG, "Сервер '${server.name}' не отвечает, пробуем следующий...")
                }
            }

            // If there was a cached server, resolvedBaseUrl still holds it here, and
            // applyFallbackIfNeeded leaves it unchanged.
            if (!connected) {
                applyFallbackIfNeeded()
                lastError = "Ни один сервер из списка не ответил. Используется: $resolvedName"
                Log.w(TAG, lastError!!)
            }

            resolvedOnce = true
        }
    }

    /**
     * Replaces all four values only when no base URL was restored or selected.
     */
    private fun applyFallbackIfNeeded() {
        if (resolvedBaseUrl == null) {
            resolvedBaseUrl = "https://media-server.example/"
            resolvedApiPath = "api.php"
            resolvedToken   = "YOUR_API_TOKEN"
            resolvedName    = "резервный (встроенный)"
        }
    }

    private fun fetchServerList(): List<ServerCandidate> {
        return try {
            val req = Request.Builder()
                .url(outsideUrl("https://config-host.example/tv/servers.json"))
                .build()
            val resp = bootstrapClient.newCall(req).execute()
            val body = resp.body?.string() ?: return emptyList()
            if (!resp.isSuccessful) {
                Log.w(TAG, "servers.json вернул HTTP ${resp.code}")
                return emptyList()
            }
            val root = JsonParser.parseString(body).asJsonObject
            val arr = root.getAsJsonArray("servers") ?: return emptyList()
            arr.mapNotNull {
                try {
                    val obj = it.asJsonObject
                    ServerCandidate(
                        name     = obj.get("name")?.asString     ?: "Без имени",
                        baseUrl  = obj.get("base_url")?.asString ?: return@mapNotNull null,
                        apiPath  = obj.get("api_path")?.asString ?: "api.php",
                        token    = obj.get("token")?.asString    ?: "",
                        priority = obj.get("priority")?.asInt    ?: 999
                    )
                } catch (_: Exception) { null }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Ошибка загрузки servers.json: ${e.message}")
            emptyList()
        }
    }

    /**
     * A server counts as alive only when the categories request returns a 2xx status; any
     * exception, such as a timeout, counts as no answer.
     */
    private fun pingServer(srv: ServerCandidate): Boolean {
        return try {
            val base = srv.baseUrl.trimEnd('/')
            val testUrl = "$base/${srv.apiPath}?action=categories&token=${srv.token}"
            val req = Request.Builder().url(testUrl).build()
            val resp = pingClient.newCall(req).execute()
            val ok = resp.isSuccessful
            // Only the status is used, so the response is closed without reading its body.
            resp.close()
            ok
        } catch (_: Exception) { false }
    }
}
