/*
 * Holds one set of filter choices; genre, year, country and collection default to "Все", minRating
 * to "Любой", query to empty.
 */
package com.zendero.tvcinema.ui.components

data class CatalogFilters(
    val genre:    String = "Все",
    val year:     String = "Все",
    val country:  String = "Все",
    val collection: String = "Все",
    val minRating: String = "Любой",
    val query:    String = ""
)
