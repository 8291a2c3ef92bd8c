/*
 * Holds the catalog screen state for one category. It fetches pages of up to 60 news items from
 * the repository, keeps every fetched item in a raw cache, and publishes only the items that pass
 * the genre, year, country and rating filters, which are applied in memory. search starts again
 * from page 1 and replaces the cache, while loadMore appends the next page and applies the last
 * filters again. The filter choices are rebuilt from the whole cache each time. initCollections
 * adds collection names whose ids can send requests to another category.
 */
package com.zendero.tvcinema.ui.screens.catalog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zendero.tvcinema.network.NewsItem
import com.zendero.tvcinema.repository.CinemaRepository
import com.zendero.tvcinema.ui.components.CatalogFilters
import com.zendero.tvcinema.ui.components.FilterOptions
import com.zendero.tvcinema.util.xf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CatalogViewModel(private val categoryId: Int) : ViewModel() {
    private val repo = CinemaRepository()
    private val _state = MutableStateFlow(CatalogState())
    val state: StateFlow<CatalogState> = _state

    /**
     * Every item fetched since the last search, before filtering, so the published list can be
     * shorter than what was fetched.
     */
    private var rawCache: List<NewsItem> = emptyList()
    private var lastFilters = CatalogFilters()
    /**
     * Makes the first search run once per ViewModel, however often initialLoadIfNeeded is called.
     */
    private var initialized = false
    // The running search or page request; a new search cancels it, and loadMore starts none while
    // it runs.
    private var job: Job? = null

    fun initCollections() {
        viewModelScope.launch {
            val res = repo.getCategories()
            // Only categories whose parent id is 38 are used, and those without a title are left
            // out of both the names and the map.
            val cats = res.data.orEmpty().filter { it.parentId == 38 }
            val options = _state.value.filterOptions.copy(
                collections = cats.mapNotNull { it.title },
            )
            _state.value = _state.value.copy(
                filterOptions = options,
                collectionMap = cats.filter { it.title != null }.associate { it.title!! to it.id },
            )
        }
    }

    fun initialLoadIfNeeded() {
        if (initialized) return
        initialized = true
        search(CatalogFilters())
    }

    fun search(f: CatalogFilters) {
        lastFilters = f
        job?.cancel()
        job = viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, page = 1, error = null)
            // A collection name missing from the map falls back to this screen's category, for
            // example before initCollections has finished.
            val catId = _state.value.collectionMap[f.collection] ?: categoryId
            val res = repo.getNews(1, 60, catId, null)
            rawCache = res.data.orEmpty()
            val filtered = applyLocalFilters(rawCache, f)
            _state.value = _state.value.copy(
                loading = false,
                items = filtered,
                page = 1,
                canLoadMore = rawCache.size >= 60,
                filterOptions = computeOptions(rawCache, _state.value.filterOptions),
                error = res.error,
            )
        }
    }

    fun loadMore() {
        val cur = _state.value
        // Skips the request while a search or another page is running, or once the last page came
        // back short.
        if (!cur.canLoadMore || cur.loading || job?.isActive == true) return
        job = viewModelScope.launch {
            // The page number and the collection map come from the state captured before launch.
            val next = cur.page + 1
            val catId = cur.collectionMap[lastFilters.collection] ?: categoryId
            val res = repo.getNews(next, 60, catId, null)
            val more = res.data.orEmpty()
            rawCache = rawCache + more
            val filtered = applyLocalFilters(rawCache, lastFilters)
            // Builds on the current state, so a collection map loaded meanwhile stays. A failed page
            // keeps the page number and paging, so it can be asked for again, and shows its error.
            _state.value = _state.value.copy(
                items = filtered,
                page = if (res.success) next else cur.page,
                canLoadMore = !res.success || more.size >= 60,
                filterOptions = computeOptions(rawCache, _state.value.filterOptions),
                error = res.error,
            )
        }
    }

    private fun computeOptions(list: List<NewsItem>, current: FilterOptions): FilterOptions {
        val genres  = sortedSetOf<String>()
        val countries = sortedSetOf<String>()
        val years   = sortedSetOf<String>()
        list.forEach { item ->
            val xf = item.xf()
            // A value such as "Drama/Comedy, Action" gives three genres, and blank pieces are
            // dropped.
            xf["janre"]?.split(",", "/", "|")?.forEach { g ->
                val t = g.trim(); if (t.isNotEmpty()) genres.add(t)
            }
            xf["strana"]?.split(",", "/", "|")?.forEach { c ->
                val t = c.trim(); if (t.isNotEmpty()) countries.add(t)
            }
            xf["year"]?.trim()?.takeIf { it.isNotEmpty() }?.let { years.add(it) }
        }
        return current.copy(
            genres  = genres.toList().sorted(),
            years   = years.toList().sortedDescending(),
            countries = countries.toList().sorted(),
        )
    }

    private fun applyLocalFilters(list: List<NewsItem>, f: CatalogFilters): List<NewsItem> =
        list.filter { item ->
            val xf = item.xf()
            // "Все" turns a filter off. Genre and country match by substring, ignoring case.
            val okGenre   = f.genre   == "Все" || xf["janre"]?.contains(f.genre, ignoreCase = true) == true
            val okYear    = f.year    == "Все" || xf["year"]?.trim() == f.year
            val okCountry = f.country == "Все" || xf["strana"]?.contains(f.country, ignoreCase = true) == true
            val okRating  = f.minRating == "Любой" || run {
                // A label such as "7+" keeps its digits and gives 7.0, while "Любой" skips the
                // rating check.
                val min  = f.minRating.filter { it.isDigit() }.toDoubleOrNull() ?: 0.0
                // A comma decimal such as "6,8" becomes 6.8. A missing or unparsable rating counts
                // as 0.0 and fails any minimum above zero.
                val have = xf["kp_rating"]?.replace(",", ".")?.toDoubleOrNull() ?: 0.0
                have >= min
            }
            okGenre && okYear && okCountry && okRating
        }

    @Suppress("UNCHECKED_CAST")
    class Factory(private val categoryId: Int) : ViewModelProvider.Factory {
        /**
         * Builds the ViewModel with the category id passed to the factory. The cast to T is
         * unchecked.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CatalogViewModel(categoryId) as T
    }
}
