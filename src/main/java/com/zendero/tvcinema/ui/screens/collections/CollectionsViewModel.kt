/*
 * Fetches categories from the repository inside the view model's scope and exposes the filtered
 * list, a loading flag and an error message as read-only state flows for a screen to collect.
 * Nothing is fetched until load is called, so loading starts true and items start empty.
 */
package com.zendero.tvcinema.ui.screens.collections

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendero.tvcinema.network.Category
import com.zendero.tvcinema.repository.CinemaRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CollectionsViewModel : ViewModel() {
    private val repo = CinemaRepository()

    private val _items = MutableStateFlow<List<Category>>(emptyList())
    val items: StateFlow<List<Category>> = _items

    private val _loading = MutableStateFlow(true)
    val loading: StateFlow<Boolean> = _loading

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    // Collections are the categories whose parent is 38; the repository's order is kept.
    fun load() {
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            val res = repo.getCategories()
            val all = res.data.orEmpty()
            _items.value = all.filter { it.parentId == 38 }
            // The error is set after the items, so a response with both data and an error shows
            // both.
            _error.value = res.error
            _loading.value = false
        }
    }
}
