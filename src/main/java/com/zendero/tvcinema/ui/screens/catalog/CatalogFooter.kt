package com.zendero.tvcinema.ui.screens.catalog

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zendero.tvcinema.network.NewsItem
import com.zendero.tvcinema.ui.components.GlassButton

/** Маршрут страницы материала. */
fun detailRouteFor(item: NewsItem): String = "detail/${item.id}"

/** "Загрузить ещё", пока сервер отдаёт полные страницы. */
@Composable
fun CatalogFooter(state: CatalogState, onLoadMore: () -> Unit) {
    if (!state.canLoadMore) return
    Box(Modifier.padding(12.dp)) { GlassButton("Загрузить ещё", onClick = onLoadMore) }
}
