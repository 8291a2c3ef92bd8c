package com.zendero.tvcinema.ui.screens.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.zendero.tvcinema.data.FavoritesManager
import com.zendero.tvcinema.network.NewsItem
import com.zendero.tvcinema.ui.components.ErrorBanner
import com.zendero.tvcinema.ui.components.GlassButton
import com.zendero.tvcinema.ui.components.LoadingBox
import com.zendero.tvcinema.ui.theme.AccentPrimary
import com.zendero.tvcinema.ui.theme.AppBackgroundBrush
import com.zendero.tvcinema.ui.theme.CardBg
import com.zendero.tvcinema.ui.theme.TextGray
import com.zendero.tvcinema.util.encodeRoutePart
import com.zendero.tvcinema.util.isSeries
import com.zendero.tvcinema.util.resolvePosterUrl
import com.zendero.tvcinema.util.toFavoriteItem
import com.zendero.tvcinema.util.xf

/**
 * The title's page: poster, facts, story, the favourite toggle and the player buttons.
 */
@Composable
fun MovieDetailScreen(nav: NavHostController, id: Int, vm: MovieDetailViewModel = viewModel()) {
    val item by vm.item.collectAsState()
    val loading by vm.loading.collectAsState()
    val error by vm.error.collectAsState()
    LaunchedEffect(id) { vm.load(id) }

    Column(
        Modifier
            .fillMaxSize()
            .background(AppBackgroundBrush)
            .padding(28.dp),
    ) {
        error?.let { msg -> ErrorBanner(msg, onRetry = { vm.retry() }) }
        val current = item
        when {
            loading -> LoadingBox()
            current != null -> DetailContent(nav, current)
        }
    }
}

@Composable
private fun DetailContent(nav: NavHostController, item: NewsItem) {
    val ctx = LocalContext.current
    val f = item.xf()
    var favorite by remember(item.id) { mutableStateOf(FavoritesManager.isFavorite(ctx, item.id)) }

    Row(Modifier.fillMaxSize()) {
        AsyncImage(
            model = resolvePosterUrl(f["image"] ?: f["download_poster"]),
            contentDescription = item.title,
            modifier = Modifier
                .width(240.dp)
                .aspectRatio(2f / 3f)
                .clip(RoundedCornerShape(16.dp))
                .background(CardBg),
        )
        Spacer(Modifier.width(28.dp))
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            Text(item.title.orEmpty(), color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(10.dp))
            (f["kp_rating"] ?: f["imdb_rating"])?.let {
                Text("★ $it", color = AccentPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            }
            listOfNotNull(f["year"], f["janre"], f["strana"]).forEach {
                Text(it, color = TextGray, fontSize = 14.sp)
            }
            if (item.isSeries) {
                val seasons = f["season"] ?: f["ssssss"]
                Text(
                    listOfNotNull(seasons?.let { "$it сез." }, f["series"]?.let { "$it эп." }).joinToString(" • "),
                    color = TextGray,
                    fontSize = 14.sp,
                )
            }
            Spacer(Modifier.height(18.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                GlassButton(if (favorite) "★ В избранном" else "☆ В избранное", active = favorite) {
                    favorite = FavoritesManager.toggle(ctx, item.toFavoriteItem())
                }
                val kpId = f["kp_id"]
                val film = f["film"]
                val trailer = f["trailer"]
                // Each player opens on its own page with the value it builds its HTML from.
                fun open(kind: String, value: String) = nav.navigate("player/$kind/${encodeRoutePart(value)}")
                if (kpId != null) GlassButton("▶ Плеер 1") { open("1", kpId) }
                if (film != null) GlassButton("▶ Плеер 2") { open("2", film) }
                if (kpId != null) GlassButton("▶ Плеер 3") { open("3", kpId) }
                if (trailer != null) GlassButton("Трейлер") { open("trailer", trailer) }
            }
            Spacer(Modifier.height(18.dp))
            Text(item.fullStory ?: item.shortStory.orEmpty(), color = Color.White, fontSize = 15.sp, lineHeight = 22.sp)
        }
    }
}
