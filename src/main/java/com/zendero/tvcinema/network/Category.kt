package com.zendero.tvcinema.network

/** Категория сайта; подборки — категории с parentId 38. */
data class Category(
    val id: Int,
    val title: String?,
    val alias: String?,
    val parentId: Int?
)
