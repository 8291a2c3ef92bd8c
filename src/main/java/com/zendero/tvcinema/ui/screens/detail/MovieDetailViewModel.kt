/*
 * Loads one news item by id for a detail screen and publishes the item, a loading flag and an
 * error message as state flows. The latest requested id is kept so retry can repeat that request.
 */
package com.zendero.tvcinema.ui.screens.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendero.tvcinema.network.NewsItem
import com.zendero.tvcinema.repository.CinemaRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MovieDetailViewModel : ViewModel() {
    private val repo = CinemaRepository()

    private val _item = MutableStateFlow<NewsItem?>(null)
    val item: StateFlow<NewsItem?> = _item

    private val _loading = MutableStateFlow(true)
    val loading: StateFlow<Boolean> = _loading

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    /**
     * Zero means no id has been requested, so retry does nothing until load runs.
     */
    private var lastId: Int = 0

    fun load(id: Int) {
        lastId = id
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            val res = repo.getNewsItem(id)
            // A response without data clears any item shown before.
            _item.value = res.data
            _error.value = res.error
            _loading.value = false
        }
    }

    fun retry() {
        if (lastId != 0) load(lastId)
    }
}
