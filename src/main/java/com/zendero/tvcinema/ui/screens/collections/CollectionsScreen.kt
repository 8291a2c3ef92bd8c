package com.zendero.tvcinema.ui.screens.collections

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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import com.zendero.tvcinema.ui.components.GlassButton
import com.zendero.tvcinema.ui.components.LoadingBox
import com.zendero.tvcinema.ui.theme.AppBackgroundBrush
import com.zendero.tvcinema.util.encodeRoutePart

/**
 * The collections (categories under parent 38); each one opens its catalog.
 */
@Composable
fun CollectionsScreen(nav: NavHostController, vm: CollectionsViewModel = viewModel()) {
    val items by vm.items.collectAsState()
    val loading by vm.loading.collectAsState()
    val error by vm.error.collectAsState()
    LaunchedEffect(Unit) { vm.load() }

    Column(
        Modifier
            .fillMaxSize()
            .background(AppBackgroundBrush)
            .padding(28.dp),
    ) {
        Text("Подборки", color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(18.dp))
        error?.let { msg ->
            ErrorBanner(msg, onRetry = { vm.load() })
            Spacer(Modifier.height(16.dp))
        }
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            when {
                loading -> LoadingBox()
                items.isEmpty() && error == null -> EmptyBox()
                else -> LazyVerticalGrid(
                    columns = GridCells.Adaptive(220.dp),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    items(items) { c ->
                        val title = c.title.orEmpty()
                        GlassButton(title) { nav.navigate("catalog/${c.id}/${encodeRoutePart(title)}") }
                    }
                }
            }
        }
    }
}
