/*
 * Wraps content in Material 3 with a fixed dark color scheme built from the app palette and
 * AppTypography.
 */
package com.zendero.tvcinema.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Black text sits on the gold primary, and white text on the dark background and the card surface.
 */
private val AppColorScheme = darkColorScheme(
    primary = AccentPrimary,
    onPrimary = Color.Black,
    secondary = AccentDeep,
    background = BgDark1,
    onBackground = Color.White,
    surface = CardBg,
    onSurface = Color.White
)

@Composable
fun TVCinemaTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = AppColorScheme,
        typography = AppTypography,
        content = content
    )
}
