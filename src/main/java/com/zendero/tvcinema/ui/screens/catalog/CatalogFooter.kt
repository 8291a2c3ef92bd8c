package com.zendero.tvcinema.ui.screens.catalog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zendero.tvcinema.network.NewsItem
import com.zendero.tvcinema.util.glassChip
import com.zendero.tvcinema.util.tvFocusable

/** Маршрут страницы материала. */
fun detailRouteFor(item: NewsItem): String = "detail/${item.id}"

/** "Загрузить ещё", пока сервер отдаёт полные страницы. */
@Composable
fun CatalogFooter(state: CatalogState, onLoadMore: () -> Unit) {
    if (!state.canLoadMore) return
    Box(Modifier.padding(12.dp)) {
        Text(
            "Загрузить ещё",
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier
                .glassChip(active = false)
                .tvFocusable(cornerRadius = 14)
                .clickable(onClick = onLoadMore)
                .padding(horizontal = 18.dp, vertical = 14.dp),
        )
    }
}
