/*
 * Draws a fixed-width poster card for one title. The card can show a rating badge, a favorite
 * marker and a season/episode line under the name. Two public entry points adapt different
 * sources, a network NewsItem and a stored FavoriteItem, into the same set of nullable strings.
 * Both pass those strings to one private renderer, so the two kinds of list look identical. The
 * renderer looks up favorite state from FavoritesManager itself, by item id, instead of receiving
 * it as a parameter.
 */
package com.zendero.tvcinema.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.zendero.tvcinema.data.FavoriteItem
import com.zendero.tvcinema.data.FavoritesManager
import com.zendero.tvcinema.network.NewsItem
import com.zendero.tvcinema.ui.theme.AccentPrimary
import com.zendero.tvcinema.ui.theme.CardBg
import com.zendero.tvcinema.ui.theme.TextGray
import com.zendero.tvcinema.util.resolvePosterUrl
import com.zendero.tvcinema.util.rememberTvScale
import com.zendero.tvcinema.util.scaled
import com.zendero.tvcinema.util.tvFocusable
import com.zendero.tvcinema.util.xf

@Composable
fun MovieCard(item: NewsItem, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Values are read from f by string key, and each property falls back to a second key when the
    // first yields null: image before download_poster, kp_rating before imdb_rating, season before
    // ssssss.
    val f = item.xf()
    // A null title becomes an empty string, so the title Text always receives a non-null value.
    MovieCardContent(
        id = item.id,
        title = item.title ?: "",
        poster = resolvePosterUrl(f["image"] ?: f["download_poster"]),
        rating = f["kp_rating"] ?: f["imdb_rating"],
        seasons = f["season"] ?: f["ssssss"],
        series = f["series"],
        onClick = onClick,
        modifier = modifier,
    )
}

@Composable
fun FavoriteMovieCard(item: FavoriteItem, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Stored fields are passed straight through, with no key fallbacks and no resolvePosterUrl
    // step.
    MovieCardContent(
        id = item.id,
        title = item.title,
        poster = item.posterUrl,
        rating = item.rating,
        seasons = item.seasons,
        series = item.series,
        onClick = onClick,
        modifier = modifier,
    )
}

@Composable
private fun MovieCardContent(
    id: Int,
    title: String,
    poster: String?,
    rating: String?,
    seasons: String?,
    series: String?,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    val ctx = LocalContext.current
    val s = rememberTvScale()
    // The lookup is keyed on id, so it runs once while a card for that id stays composed and runs
    // again only when the id changes.
    val isFav = remember(id) { FavoritesManager.isFavorite(ctx, id) }

    Box(modifier = modifier.padding(6.dp)) {
        // The width is 158dp multiplied by the TV scale. At scale 1, the 2:3 poster box below is
        // 237dp tall. The focus modifier's 16 corner radius matches the poster's 16dp clip.
        Column(
            modifier = Modifier
                .width(158.dp.scaled(s))
                .tvFocusable(cornerRadius = 16)
                .clickable(onClick = onClick),
        ) {
            // Clipping comes before the background, so the CardBg fill also gets rounded corners.
            // That fill shows around posters that ContentScale.Fit letterboxes.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(2f / 3f)
                    .clip(RoundedCornerShape(16.dp))
                    .background(CardBg),
            ) {
                // Renders the whole poster, preserving aspect ratio.
                AsyncImage(
                    model = ImageRequest.Builder(ctx).data(poster).crossfade(true).build(),
                    contentDescription = title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                )
                // A null or blank rating hides the badge entirely rather than drawing an empty
                // star pill.
                if (!rating.isNullOrBlank()) {
                    Row(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(6.dp)
                            .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(8.dp))
                            .padding(horizontal = 6.dp, vertical = 3.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The star has a null description because the rating text beside it
                        // carries the meaning.
                        Icon(Icons.Filled.Star, null, modifier = Modifier.height(11.dp), tint = Color(0xFFFFC107))
                        Spacer(modifier = Modifier.width(3.dp))
                        Text(rating, color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
                // The favorite marker sits at the top-left, so it never overlaps the rating badge
                // at the top-right.
                if (isFav) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(6.dp)
                            .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(8.dp))
                            .padding(5.dp),
                    ) {
                        Icon(Icons.Filled.Star, "В закладках", modifier = Modifier.height(13.dp), tint = AccentPrimary)
                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                title,
                modifier = Modifier.padding(horizontal = 2.dp),
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 17.sp,
            )
            // The subtitle row and its spacer appear when at least one of seasons or series is
            // non-blank.
            if (!seasons.isNullOrBlank() || !series.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(3.dp))
                val line = buildString {
                    if (!seasons.isNullOrBlank()) append("$seasons сез.")
                    if (!series.isNullOrBlank()) {
                        // The separator is added only when the seasons part was already written.
                        // For example, seasons "3" and series "12" give "3 сез. • 12 эп.", while
                        // series "12" alone gives "12 эп.".
                        if (isNotEmpty()) append(" • ")
                        append("$series эп.")
                    }
                }
                Text(
                    line,
                    modifier = Modifier.padding(horizontal = 2.dp),
                    color = TextGray,
                    fontSize = 11.sp,
                )
            }
            // This spacer is inside the clickable column, so the bottom gap counts as part of the
            // card's click area.
            Spacer(modifier = Modifier.height(6.dp))
        }
    }
}
