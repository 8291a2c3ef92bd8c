/*
 * Builds a FavoriteItem from a NewsItem, taking each extra field from the first of its keys whose
 * value is non-null.
 */
package com.zendero.tvcinema.util

import com.zendero.tvcinema.data.FavoriteItem
import com.zendero.tvcinema.network.NewsItem

fun NewsItem.toFavoriteItem(): FavoriteItem {
    // The map is fetched once, and every lookup below reads it.
    val fields = xf()
    return FavoriteItem(
        id = id,
        title = title.orEmpty(),
        posterUrl = resolvePosterUrl(fields["image"] ?: fields["download_poster"]),
        rating = fields["kp_rating"] ?: fields["imdb_rating"],
        seasons = fields["season"] ?: fields["ssssss"],
        series = fields["series"],
    )
}
