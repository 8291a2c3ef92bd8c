/*
 * Maps the screen width in dp to a UI scale factor, e.g. 1920 → 1.15, 1024 → 0.9, 800 → 0.8;
 * scaled multiplies a Dp by it.
 */
package com.zendero.tvcinema.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun rememberTvScale(): Float {
    val widthDp = LocalConfiguration.current.screenWidthDp
    return when {
        widthDp >= 1900 -> 1.15f
        widthDp >= 1280 -> 1.0f
        widthDp >= 960 -> 0.9f
        else -> 0.8f
    }
}

fun Dp.scaled(factor: Float): Dp = (this.value * factor).dp
