/*
 * Immutable value stored per favorite; addedAt defaults to the wall-clock millisecond time at
 * construction.
 */
package com.zendero.tvcinema.data

data class FavoriteItem(
    val id: Int,
    val title: String,
    val posterUrl: String?,
    val rating: String?,
    val seasons: String?,
    val series: String?,
    val addedAt: Long = System.currentTimeMillis()
)
