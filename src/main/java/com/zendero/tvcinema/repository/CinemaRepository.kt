package com.zendero.tvcinema.repository

import com.zendero.tvcinema.network.ApiClient
import com.zendero.tvcinema.network.ApiResult
import com.zendero.tvcinema.network.Category
import com.zendero.tvcinema.network.NewsItem
import com.zendero.tvcinema.network.parseCategoriesResponse
import com.zendero.tvcinema.network.parseNewsItemResponse
import com.zendero.tvcinema.network.parseNewsListResponse
import kotlinx.coroutines.CancellationException

/**
 * Репозиторий единым источником данных для UI.
 */
class CinemaRepository {

    /**
     * Never throws but for cancellation, which ends the caller's coroutine: any failure while
     * building the URL, fetching or parsing becomes a failed ApiResult with null data and a message
     * prefixed by the section name.
     */
    suspend fun getCategories(): ApiResult<List<Category>> = try {
        val url = ApiClient.buildUrl("categories")
        val raw = ApiClient.get(url)
        parseCategoriesResponse(raw)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ApiResult(null, "Категории: ${e.message}", false)
    }

    suspend fun getNews(
        page:   Int = 1,
        limit:  Int = 40,
        category: Int? = null,
        search:   String? = null
    ): ApiResult<List<NewsItem>> = try {
        // category and search stay null when not given, and approve is always sent as 1.
        val url = ApiClient.buildUrl("news", "list", mapOf(
            "page"     to page.toString(),
            "limit"    to limit.toString(),
            "category" to category?.toString(),
            "search"   to search,
            "approve"  to "1"
        ))
        val raw = ApiClient.get(url)
        parseNewsListResponse(raw)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ApiResult(null, "Новости: ${e.message}", false)
    }

    /**
     * Errors are handled as in the other calls, and data is also null on failure.
     */
    suspend fun getNewsItem(id: Int): ApiResult<NewsItem?> = try {
        val url = ApiClient.buildUrl("news", "get", mapOf("id" to id.toString()))
        val raw = ApiClient.get(url)
        parseNewsItemResponse(raw)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ApiResult(null, "Материал: ${e.message}", false)
    }
}
