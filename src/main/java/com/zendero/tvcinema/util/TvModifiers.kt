package com.zendero.tvcinema.util

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zendero.tvcinema.ui.theme.AccentBrush
import com.zendero.tvcinema.ui.theme.AccentPrimary

/** Полупрозрачная подложка панели со скруглением radius. */
fun Modifier.glassPanel(radius: Dp): Modifier {
    val shape = RoundedCornerShape(radius)
    return background(Color.White.copy(alpha = 0.05f), shape)
        .border(1.dp, Color.White.copy(alpha = 0.10f), shape)
}

/** Чип фильтра: акцентный градиент, когда фильтр задан, иначе стекло. */
fun Modifier.glassChip(active: Boolean): Modifier {
    val shape = RoundedCornerShape(14.dp)
    return if (active) background(AccentBrush, shape)
    else background(Color.White.copy(alpha = 0.08f), shape).border(1.dp, Color.White.copy(alpha = 0.12f), shape)
}

/**
 * Рамка фокуса пульта для следующего за ним clickable: видна, пока он в фокусе.
 */
fun Modifier.tvFocusable(cornerRadius: Int = 10): Modifier = composed {
    var focused by remember { mutableStateOf(false) }
    onFocusChanged { focused = it.hasFocus }
        .border(2.dp, if (focused) AccentPrimary else Color.Transparent, RoundedCornerShape(cornerRadius.dp))
}
