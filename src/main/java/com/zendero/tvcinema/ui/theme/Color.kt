package com.zendero.tvcinema.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

// ── Palette ────────────────────────────────────────────
// Fundo escuro com gradiente sutil
val BgDark1 = Color(0xFF0A0806)
/**
 * The stops brighten up to BgDark3, then BgDark4 drops back near black, so the background darkens
 * again at the bottom.
 */
val BgDark2 = Color(0xFF17130A)
val BgDark3 = Color(0xFF211A0D)
val BgDark4 = Color(0xFF0D0A05)

// Acentos
val AccentPrimary = Color(0xFFFFC107) // dourado quente
val AccentSecondary = Color(0xFFFFD54F) // super claro
/**
 * AccentDeep is listed first in both accent brushes, so they run from orange on the left to light
 * gold on the right.
 */
val AccentDeep = Color(0xFFFF8F00) // laranja âmbar escuro

// Cartão e texto
val CardBg = Color(0xFF1D170D)
val TextGray = Color(0xFFC8C0AC) // cinza suave
val TextGraySoft = Color(0xFF999076)

// ── Brushes reutilizáveis ───────────────────────────────
val AppBackgroundBrush = Brush.verticalGradient(
    colors = listOf(BgDark1, BgDark2, BgDark3, BgDark4)
)

// Laranja -> amarelo dourado
val AccentBrush = Brush.horizontalGradient(
    colors = listOf(AccentDeep, AccentPrimary, AccentSecondary)
)

// Versão translúcida
val AccentBrushSoft = Brush.horizontalGradient(
    colors = listOf(
        AccentDeep.copy(alpha = 0.85f),
        AccentPrimary.copy(alpha = 0.85f),
        AccentSecondary.copy(alpha = 0.85f),
    )
)
