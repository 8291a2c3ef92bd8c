/*
 * An immutable snapshot of the home screen: four news sections, a loading flag and an optional
 * error, starting as loading with empty lists.
 */
package com.zendero.tvcinema.ui.screens.home

import com.zendero.tvcinema.network.NewsItem

data class HomeState(
    val loading: Boolean = true,
    val popular: List<NewsItem> = emptyList(),
    val movies: List<NewsItem> = emptyList(),
    val series: List<NewsItem> = emptyList(),
    val cartoons: List<NewsItem> = emptyList(),
    val error: String? = null
)
