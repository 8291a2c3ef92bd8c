/*
 * Draws a fixed-width vertical menu for a TV layout: a brand row, a list of destination rows, a
 * thin divider and an updates row. SideNavigation builds the destination list, marks a row
 * selected by matching the caller's currentRoute against each entry's baseRoute, and passes each
 * entry to NavRow. NavRow owns its own focus state and paints focus and selection differently.
 * Destination rows navigate through the NavHostController. The updates row only flips local state
 * that shows UpdateDialog.
 */
package com.zendero.tvcinema.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Animation
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.material.icons.filled.Collections
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material.icons.filled.Whatshot
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.zendero.tvcinema.R
import com.zendero.tvcinema.ui.theme.AccentBrush
import com.zendero.tvcinema.ui.theme.AccentPrimary
import com.zendero.tvcinema.util.encodeRoutePart
import com.zendero.tvcinema.util.glassPanel

/**
 * Selection comes entirely from currentRoute, so the highlight follows whatever route the caller
 * passes in, not the last row clicked.
 */
@Composable
fun SideNavigation(
    nav: NavHostController,
    currentRoute: String?,
) {
    // Remembered here, so the dialog flag lives as long as this menu stays in composition, and it
    // resets to hidden if the menu leaves it.
    var showUpdateDialog by remember { mutableStateOf(false) }

    // Each entry has two routes: route is the navigation target, with the encoded label as an
    // extra path segment, and baseRoute is the shorter prefix used only for matching. The list is
    // rebuilt on every recomposition.
    val items = listOf(
        NavEntry("Главная", Icons.Filled.Home, "home", "home"),
        NavEntry("Популярное", Icons.Filled.Whatshot, "catalog/219/${encodeRoutePart("Популярное")}", "catalog/219"),
        NavEntry("Фильмы", Icons.Filled.Movie, "catalog/106/${encodeRoutePart("Фильмы")}", "catalog/106"),
        NavEntry("Сериалы", Icons.Filled.LiveTv, "catalog/13/${encodeRoutePart("Сериалы")}", "catalog/13"),
        NavEntry("Мультфильмы", Icons.Filled.ChildCare, "catalog/109/${encodeRoutePart("Мультфильмы")}", "catalog/109"),
        NavEntry("Мультсериалы", Icons.Filled.Animation, "catalog/36/${encodeRoutePart("Мультсериалы")}", "catalog/36"),
        NavEntry("Подборки", Icons.Filled.Collections, "collections", "collections"),
        NavEntry("Поиск", Icons.Filled.Search, "search", "search"),
    )

    // Modifier order matters: the outer padding leaves a gap around the panel, glassPanel draws
    // the 16dp-rounded panel in that smaller box, and the inner padding insets the content from
    // the panel edge.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .width(172.dp)
            .padding(horizontal = 8.dp, vertical = 14.dp)
            .glassPanel(16.dp)
            .padding(horizontal = 6.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Brand
        Row(
            modifier = Modifier.padding(start = 4.dp, bottom = 14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The logo is fixed at 26dp, and the title beside it is cut to one ellipsized line so
            // it cannot widen the 172dp column.
            Image(
                painter = painterResource(id = R.drawable.logo_zendero),
                contentDescription = "EXAMPLE.CINEMA",
                modifier = Modifier.size(26.dp),
            )
            Spacer(Modifier.width(7.dp))
            Text(
                text = "EXAMPLE CINEMA",
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }

        // For example, currentRoute "catalog/13/x" selects the "catalog/13" entry through the
        // prefix check. "catalog/130" does not, because the prefix must be followed by a slash. A
        // null route selects nothing.
        items.forEach { entry ->
            val selected = when {
                currentRoute == null -> false
                entry.baseRoute == currentRoute -> true
                currentRoute.startsWith("${entry.baseRoute}/") -> true
                else -> false
            }
            // launchSingleTop keeps a repeated click on the destination already on top of the back
            // stack from pushing a second copy.
            NavRow(
                icon = entry.icon,
                label = entry.label,
                selected = selected,
                onClick = {
                    nav.navigate(entry.route) { launchSingleTop = true }
                },
            )
        }

        // A 1dp line at 8% white alpha, with a 6dp gap on each side, separates the destinations
        // from the updates row.
        Spacer(Modifier.height(6.dp))
        Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(Color.White.copy(alpha = 0.08f)))
        Spacer(Modifier.height(6.dp))

        // This row is never shown as selected and does not navigate; it only raises the dialog
        // flag.
        NavRow(
            icon = Icons.Filled.SystemUpdate,
            label = "Обновления",
            selected = false,
            onClick = { showUpdateDialog = true },
        )
    }

    // The dialog is emitted after the Column, not inside it, and onDismiss clears the same flag
    // that opened it.
    if (showUpdateDialog) {
        UpdateDialog(onDismiss = { showUpdateDialog = false })
    }
}

@Composable
private fun NavRow(
    icon: ImageVector,
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // Set by onFocusChanged below. Using hasFocus as well as isFocused means focus on a descendant
    // also counts.
    var focused by remember { mutableStateOf(false) }
    // Only a focused, unselected row fades in the faint white fill; a selected row shows
    // AccentBrush instead, so the animated value is ignored then.
    val bgAlpha by animateFloatAsState(if (focused && !selected) 0.10f else 0.0f, label = "navFocusBg")

    // clip comes before background so the fill follows the 10dp corners. onFocusChanged sits ahead
    // of clickable, whose focus target it reports. The trailing padding sits inside the clickable
    // and tinted area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 3.dp)
            .clip(RoundedCornerShape(10.dp))
            .then(
                if (selected) Modifier.background(AccentBrush)
                else Modifier.background(Color.White.copy(alpha = bgAlpha))
            )
            .onFocusChanged { focused = it.isFocused || it.hasFocus }
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Accent marker
        Box(
            modifier = Modifier
                .width(3.dp)
                .height(16.dp)
                .background(
                    if (focused && !selected) AccentPrimary else Color.Transparent,
                    RoundedCornerShape(2.dp),
                ),
        )
        // The marker bar above keeps its 3dp width in every state, so the icon and label do not
        // shift when focus moves.
        Spacer(Modifier.width(8.dp))
        // The icon and text turn black when selected so they contrast with the AccentBrush fill.
        // Only the icon's height is set.
        Icon(
            imageVector = icon,
            contentDescription = label,
            modifier = Modifier.height(17.dp),
            tint = if (selected) Color.Black else Color.White,
        )
        Spacer(Modifier.width(8.dp))
        // The weight changes with selection but the size does not, so row height stays the same
        // across states.
        Text(
            text = label,
            color = if (selected) Color.Black else Color.White,
            fontSize = 12.sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
