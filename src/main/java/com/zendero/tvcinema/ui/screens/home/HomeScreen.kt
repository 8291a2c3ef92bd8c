/*
 * Renders the home feed from the state of HomeViewModel. The screen collects that state, asks the
 * view model to load once on entry, and redraws whenever a new state arrives. While loading, a
 * loading box replaces the whole list. Otherwise a vertical list shows a header, an optional error
 * banner, an optional empty placeholder, four category rows and a footer. Tapping a card navigates
 * to the route that detailRouteFor builds for that item.
 */
package com.zendero.tvcinema.ui.screens.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.zendero.tvcinema.network.NewsItem
import com.zendero.tvcinema.ui.components.EmptyBox
import com.zendero.tvcinema.ui.components.ErrorBanner
import com.zendero.tvcinema.ui.components.LoadingBox
import com.zendero.tvcinema.ui.components.MovieCard
import com.zendero.tvcinema.ui.screens.catalog.detailRouteFor
import com.zendero.tvcinema.ui.theme.AppBackgroundBrush

/**
 * Home feed. The state comes from HomeViewModel, and a tapped card opens the title's page.
 */
@Composable
fun HomeScreen(nav: NavHostController, vm: HomeViewModel = viewModel()) {
    // Because of the by delegation, each newly emitted state recomposes the screen.
    val state by vm.state.collectAsState()
    // Keyed on Unit, the load runs once when the screen enters composition, not on every
    // recomposition. Leaving the screen and coming back starts it again.
    LaunchedEffect(Unit) { vm.load() }

    Box(
        Modifier.fillMaxSize().background(AppBackgroundBrush),
        contentAlignment = Alignment.TopStart
    ) {
        // While the loading flag is set, everything else is hidden, including an error or rows
        // left from an earlier load.
        if (state.loading) {
            LoadingBox()
        } else {
            LazyColumn(
                Modifier.fillMaxSize().padding(28.dp),
                verticalArrangement = Arrangement.spacedBy(32.dp)
            ) {
                item {
                    Text("TVCINEMA", color = Color.Red, fontSize = 13.sp, fontWeight = FontWeight.Black, letterSpacing = 2.sp)
                }

                // Retry calls the same load as the first entry, so it goes through the loading
                // state again.
                state.error?.let { msg ->
                    item { ErrorBanner(msg, onRetry = { vm.load() }) }
                }

                // The placeholder appears only when all four lists are empty and there is no
                // error, so a failed load shows the banner alone.
                if (state.popular.isEmpty() && state.movies.isEmpty() &&
                    state.series.isEmpty() && state.cartoons.isEmpty() &&
                    state.error == null
                ) {
                    item { EmptyBox() }
                }

                // Every row is added as a list item, but MovieRow draws nothing for an empty list,
                // so an empty category shows no heading.
                item { MovieRow("Популярное", state.popular, nav) }

                item { MovieRow("Фильмы", state.movies, nav) }

                item { MovieRow("Сериалы", state.series, nav) }

                item { MovieRow("Мультфильмы", state.cartoons, nav) }

                item {
                    Text(
                        "Películas en Español Latino Online HD – Netflix Streaming",
                        color = Color(0xFF9D9D9D), fontSize = 13.sp, textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 8.dp)
                    )
                }
            }
        }
    }
}

@Composable
private fun MovieRow(title: String, items: List<NewsItem>, nav: NavHostController) {
    // Returning before the Column is built means an empty category gets neither a title nor a row.
    if (items.isEmpty()) return
    Column {
        Text(title, color = Color.White, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(14.dp))
        LazyRow(contentPadding = PaddingValues(horizontal = 4.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(0.dp)) {
            // Each card builds its route from its own item when it is clicked.
            items(items) { item ->
                MovieCard(item, onClick = { nav.navigate(detailRouteFor(item)) })
            }
        }
    }
}
