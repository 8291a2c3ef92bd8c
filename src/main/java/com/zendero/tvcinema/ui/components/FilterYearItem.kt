/*
 * Shows one year filter chip; a pick is sent to onChange as a copy of filters with only year
 * replaced.
 */
package com.zendero.tvcinema.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class FilterYearItem(
    private val filters: CatalogFilters,
    private val options: FilterOptions,
    private val onChange: (CatalogFilters) -> Unit,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
    ) {
        // Year choices are a fixed first entry followed by options.years, in the order
        // FilterOptions supplies them.
        FilterChip(
            icon = "\uD83D\uDCC5",
            label = "Год",
            value = filters.year,
            options = listOf("Все") + options.years,
            onSelect = { onChange(filters.copy(year = it)) },
        )
    }
}
