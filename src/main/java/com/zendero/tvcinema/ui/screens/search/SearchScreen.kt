package com.zendero.tvcinema.ui.screens.search

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.zendero.tvcinema.ui.components.EmptyBox
import com.zendero.tvcinema.ui.components.ErrorBanner
import com.zendero.tvcinema.ui.components.LoadingBox
import com.zendero.tvcinema.ui.components.MovieCard
import com.zendero.tvcinema.ui.screens.catalog.detailRouteFor
import com.zendero.tvcinema.ui.theme.AccentPrimary
import com.zendero.tvcinema.ui.theme.AppBackgroundBrush
import com.zendero.tvcinema.ui.theme.TextGray

/**
 * Search by title: each change of the query goes to SearchViewModel; a card opens the title's page.
 */
@Composable
fun SearchScreen(nav: NavHostController, vm: SearchViewModel = viewModel()) {
    var query by rememberSaveable { mutableStateOf("") }
    val results by vm.results.collectAsState()
    val loading by vm.loading.collectAsState()
    val error by vm.error.collectAsState()

    Column(
        Modifier
            .fillMaxSize()
            .background(AppBackgroundBrush)
            .padding(28.dp),
    ) {
        Text("Поиск", color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(18.dp))
        OutlinedTextField(
            value = query,
            onValueChange = { query = it; vm.search(it) },
            placeholder = { Text("Название фильма или сериала", color = TextGray) },
            singleLine = true,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Color.White,
                unfocusedTextColor = Color.White,
                focusedBorderColor = AccentPrimary,
            ),
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(18.dp))
        error?.let { msg ->
            ErrorBanner(msg, onRetry = { vm.retry() })
            Spacer(Modifier.height(16.dp))
        }
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            when {
                loading -> LoadingBox()
                results.isEmpty() && query.isNotBlank() && error == null -> EmptyBox()
                else -> LazyVerticalGrid(
                    columns = GridCells.Adaptive(160.dp),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(0.dp),
                    horizontalArrangement = Arrangement.spacedBy(0.dp),
                ) {
                    items(results) { MovieCard(it, onClick = { nav.navigate(detailRouteFor(it)) }) }
                }
            }
        }
    }
}
