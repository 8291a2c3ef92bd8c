/*
 * Immutable snapshot of the catalog screen's loading flag, news items, paging position, filters,
 * collection map and optional error message.
 */
package com.zendero.tvcinema.ui.screens.catalog

import com.zendero.tvcinema.network.NewsItem
import com.zendero.tvcinema.ui.components.FilterOptions

/**
 * Defaults describe the initial state: loading on page 1 with no items, more pages allowed and no
 * error.
 */
data class CatalogState(
    val loading: Boolean = true,
    val items: List<NewsItem> = emptyList(),
    val page: Int = 1,
    val canLoadMore: Boolean = true,
    val filterOptions: FilterOptions = FilterOptions(),
    val collectionMap: Map<String, Int> = emptyMap(),
    val error: String? = null
)
