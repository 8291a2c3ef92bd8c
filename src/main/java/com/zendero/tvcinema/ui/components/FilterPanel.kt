/*
 * Renders the catalog filter bar for a TV screen, along with the dropdown chip it is built from.
 * FilterPanel lays out a horizontally scrolling row of chips, each showing one field of the given
 * CatalogFilters and reporting a changed copy through onChange. The panel keeps no filter state of
 * its own, so a chip's shown value changes only after the caller passes the new filters back in.
 * FilterChip keeps only its own open flag: clicking it opens a dialog of options, and picking one
 * calls onSelect and closes the dialog. A reset button appears only when the filters differ from a
 * default CatalogFilters, and the search button calls onSearch.
 */
package com.zendero.tvcinema.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.FilterAlt
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.zendero.tvcinema.ui.theme.AccentBrush
import com.zendero.tvcinema.util.glassChip
import com.zendero.tvcinema.util.glassPanel
import com.zendero.tvcinema.util.tvFocusable

/** Компактный чип с выпадающим списком. */
@Composable
internal fun FilterChip(
    icon: String,
    label: String,
    value: String,
    options: List<String>,
    onSelect: (String) -> Unit,
) {
    // The flag is remembered per chip instance and alone decides whether the dialog below is
    // composed, so each chip opens its own list independently.
    var open by remember { mutableStateOf(false) }
    // Exact string match against the two placeholder values: "Драма" gives active = true and dark
    // text on a highlighted chip, while "Все" or "Любой" gives gray and white text on a plain
    // chip.
    val active = value != "Все" && value != "Любой"
    // clickable comes before padding, so the padded area also reacts to clicks, and clicks are
    // disabled when options is empty, so such a chip never opens its dialog.
    val base = Modifier
        .glassChip(active = active)
        .tvFocusable(cornerRadius = 14)
        .clickable(enabled = options.isNotEmpty()) { open = true }
        .padding(horizontal = 16.dp, vertical = 10.dp)
    Column(
        modifier = base,
    ) {
        Text("$icon $label", color = if (active) Color.Black.copy(alpha = .75f) else Color.Gray, fontSize = 11.sp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(value, color = if (active) Color.Black else Color.White, fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold, maxLines = 1)
            Spacer(Modifier.width(4.dp))
            Icon(Icons.Filled.ExpandMore, null, tint = (if (active) Color.Black else Color.White).copy(alpha = .6f), modifier = Modifier.height(16.dp))
        }
    }
    // Dismissing the dialog, through its onDismissRequest, clears the flag, and so does choosing
    // an option.
    if (open) {
        // Список вариантов в диалоге
        Dialog(onDismissRequest = { open = false }) {
            Surface(
                shape = RoundedCornerShape(20.dp),
                color = Color(0xFF15120A),
            ) {
                // The height is capped at 420 dp and scrolling is enabled, so a long option list
                // scrolls inside the dialog instead of overflowing the screen.
                Column(
                    modifier = Modifier
                        .padding(vertical = 10.dp)
                        .heightIn(max = 420.dp)
                        .verticalScroll(rememberScrollState()),
                ) {
                    Text(
                        label,
                        color = Color(0xFF7CEBFF),
                        fontWeight = FontWeight.Bold,
                        fontSize = 15.sp,
                        modifier = Modifier.padding(horizontal = 18.dp, vertical = 10.dp),
                    )
                    // selected is plain equality with the current value, so if options held the
                    // same string twice, both rows would show the check mark.
                    options.forEach { opt ->
                        val selected = opt == value
                        Text(
                            text = opt + if (selected) "  ✓" else "",
                            color = if (selected) Color(0xFF7CEBFF) else Color.White,
                            fontSize = 14.sp,
                            modifier = Modifier
                                .fillMaxWidth()
                                .tvFocusable()
                                .clickable { onSelect(opt); open = false }
                                .padding(horizontal = 18.dp, vertical = 10.dp),
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun FilterPanel(
    filters: CatalogFilters,
    options: FilterOptions,
    onChange: (CatalogFilters) -> Unit,
    onSearch: () -> Unit,
    onReset: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .glassPanel(radius = 18.dp)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.FilterAlt, null, tint = Color.White.copy(alpha = .7f))
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the chip row only the width left over, so the reset and search buttons
        // keep their place at the right while the chips scroll sideways.
        LazyRow(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item {
                FilterChip(
                    icon = "🎭", label = "Жанр",
                    value = filters.genre,
                    options = listOf("Все") + options.genres,
                    onSelect = { onChange(filters.copy(genre = it)) },
                )
            }
            // The remaining chips come from helper calls whose results are invoked with the item's
            // scope. The rating one receives no options.
            item { FilterCountryItem(filters, options, onChange)(this) }
            item { FilterYearItem(filters, options, onChange)(this) }
            item { FilterCollectionItem(filters, options, onChange)(this) }
            item { FilterRatingItem(filters, onChange)(this) }
        }
        Spacer(Modifier.width(10.dp))
        // The reset button depends on CatalogFilters equality: it shows as soon as any field
        // differs from a CatalogFilters built with no arguments.
        if (filters != CatalogFilters()) {
            Column(
                modifier = Modifier
                    .glassChip(active = false)
                    .tvFocusable(cornerRadius = 14)
                    .clickable(onClick = onReset)
                    .padding(14.dp),
            ) { Text("✖", color = Color.White, fontSize = 15.sp) }
            Spacer(Modifier.width(10.dp))
        }
        // Search is a separate action from onChange, so changing chips alone never triggers
        // onSearch.
        Row(
            modifier = Modifier
                .background(AccentBrush, RoundedCornerShape(14.dp))
                .tvFocusable(cornerRadius = 14)
                .clickable(onClick = onSearch)
                .padding(horizontal = 20.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Filled.Search, null, tint = Color.Black)
            Spacer(Modifier.width(8.dp))
            Text("Найти", color = Color.Black, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
    }
}
