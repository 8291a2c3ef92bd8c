/*
 * Builds the home screen state from four repository news requests and publishes it as one state
 * flow, so a screen collects a single HomeState. Nothing is fetched until load is called.
 */
package com.zendero.tvcinema.ui.screens.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendero.tvcinema.repository.CinemaRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {
    private val repo = CinemaRepository()

    private val _state = MutableStateFlow(HomeState())
    val state: StateFlow<HomeState> = _state

    // Loads each home section one after another; the first section error found is shown.
    fun load() {
        viewModelScope.launch {
            // The copy keeps lists from an earlier load visible while the new requests run.
            _state.value = _state.value.copy(loading = true, error = null)
            val popular = repo.getNews(limit = 10, category = 219)
            val movies = repo.getNews(limit = 10, category = 106)
            val series = repo.getNews(limit = 10, category = 13)
            val cartoons = repo.getNews(limit = 10, category = 109)
            val firstError = listOf(popular, movies, series, cartoons).firstOrNull { it.error != null }?.error
            // A fresh HomeState replaces the whole snapshot, so a section whose request returned
            // no data becomes empty instead of keeping old items.
            _state.value = HomeState(
                loading = false,
                popular = popular.data.orEmpty(),
                movies = movies.data.orEmpty(),
                series = series.data.orEmpty(),
                cartoons = cartoons.data.orEmpty(),
                error = firstError
            )
        }
    }
}
