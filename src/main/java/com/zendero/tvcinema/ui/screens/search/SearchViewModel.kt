/*
 * Runs news searches through the repository and exposes the results, a loading flag and an error
 * message as read-only state flows. Each search call records the query and either resets the state
 * for a blank query or launches a fetch of up to 50 items. retry repeats the last query only when
 * it is not blank.
 */
package com.zendero.tvcinema.ui.screens.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zendero.tvcinema.network.NewsItem
import com.zendero.tvcinema.repository.CinemaRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SearchViewModel : ViewModel() {
    private val repo = CinemaRepository()

    private val _results = MutableStateFlow<List<NewsItem>>(emptyList())
    val results: StateFlow<List<NewsItem>> = _results

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    private var lastQuery: String = ""
    private var job: Job? = null

    fun search(query: String) {
        lastQuery = query
        // A newer query cancels the earlier request, so its late answer is dropped.
        job?.cancel()
        // Blank or whitespace-only input clears the results and the error without a network call.
        if (query.isBlank()) {
            _results.value = emptyList()
            _error.value = null
            _loading.value = false
            return
        }
        job = viewModelScope.launch {
            _loading.value = true
            _error.value = null
            val r = repo.getNews(limit = 50, search = query)
            // A null data field becomes an empty list, and the error is stored as returned.
            _results.value = r.data ?: emptyList()
            _error.value = r.error
            _loading.value = false
        }
    }

    fun retry() {
        if (lastQuery.isNotBlank()) search(lastQuery)
    }
}
