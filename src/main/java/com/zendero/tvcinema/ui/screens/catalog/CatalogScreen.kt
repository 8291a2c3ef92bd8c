/*
 * Shows one category's catalog as a title, a filter panel, an optional error banner and a grid of
 * movie cards ending in a footer for loading more. A view model keyed per category holds the
 * loaded state. The screen itself keeps only the unsubmitted filter draft, and hands it to the
 * view model on search, retry or reset. When a category is entered, collections are initialised
 * and a first load is requested if needed.
 */
package com.zendero.tvcinema.ui.screens.catalog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.zendero.tvcinema.ui.components.CatalogFilters
import com.zendero.tvcinema.ui.components.EmptyBox
import com.zendero.tvcinema.ui.components.ErrorBanner
import com.zendero.tvcinema.ui.components.FilterPanel
import com.zendero.tvcinema.ui.components.LoadingBox
import com.zendero.tvcinema.ui.components.MovieCard
import com.zendero.tvcinema.ui.theme.AppBackgroundBrush
import com.zendero.tvcinema.util.decodeRoutePart

import androidx.compose.runtime.LaunchedEffect

/**
 * Full-screen browser for a single category with a filter panel and a result grid.
 */
@Composable
fun CatalogScreen(
    nav: NavHostController,
    categoryId: Int,
    rawTitle: String,
) {
    // Decoding is remembered per raw title, so it reruns only when the route argument changes.
    val decodedTitle = remember(rawTitle) { decodeRoutePart(rawTitle) }

    // The key includes the category id, so each category gets its own view model in the store
    // rather than reusing one built for another category.
    val vm: CatalogViewModel = viewModel(
        key = "catalog_$categoryId",
        factory = CatalogViewModel.Factory(categoryId),
    )
    val state by vm.state.collectAsState()
    // Filter edits stay in this draft until search is pressed, and the draft resets to default
    // filters whenever the category id changes.
    var draft by remember(categoryId) { mutableStateOf(CatalogFilters()) }

    // The effect restarts when the category id changes, and each time it runs both calls in this
    // order.
    LaunchedEffect(categoryId) {
        vm.initCollections()
        vm.initialLoadIfNeeded()
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(AppBackgroundBrush)
            .padding(28.dp),
    ) {
        Text(
            decodedTitle,
            color = Color.White,
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(18.dp))
        FilterPanel(
            filters = draft,
            options = state.filterOptions,
            onChange = { draft = it },
            onSearch = { vm.search(draft) },
            onReset = {
                draft = CatalogFilters()
                vm.search(CatalogFilters())
            },
        )
        Spacer(Modifier.height(22.dp))
        state.error?.let { msg ->
            ErrorBanner(msg, onRetry = { vm.search(draft) })
            Spacer(Modifier.height(16.dp))
        }
        // With weight the box takes the height left after the title, panel and banner, so the grid
        // scrolls inside it.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            when {
                // Loading is checked first, so a load in progress replaces the whole grid even
                // when items already exist.
                state.loading -> LoadingBox()
                state.items.isEmpty() && state.error == null -> EmptyBox()
                // The error banner above already covers an empty result with an error
                state.items.isEmpty() -> {}
                else -> LazyVerticalGrid(
                    columns = GridCells.Adaptive(160.dp),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(0.dp),
                    horizontalArrangement = Arrangement.spacedBy(0.dp),
                ) {
                    items(state.items) {
                        MovieCard(it, onClick = { nav.navigate(detailRouteFor(it)) })
                    }
                    item {
                        // As a plain item the footer takes one grid cell, placed after the last
                        // card.
                        CatalogFooter(state = state, onLoadMore = { vm.loadMore() })
                    }
                }
            }
        }
    }
}
