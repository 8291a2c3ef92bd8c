package com.zendero.tvcinema.network

/**
 * Универсальная модель новости/стаффа.
 */
data class NewsItem(
    val id: Int = 0,
    val title: String? = null,
    val shortStory: String? = null,
    val fullStory: String? = null,
    val date: String? = null,
    val category: String? = null,
    val xfields: Map<String, String>? = null
)
