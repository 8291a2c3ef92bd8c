/*
 * One navigation item: a label, a Compose vector icon, a route and a base route.
 */
package com.zendero.tvcinema.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

data class NavEntry(
    val label:     String,
    val icon:      ImageVector,
    val route:     String,
    val baseRoute: String
)
