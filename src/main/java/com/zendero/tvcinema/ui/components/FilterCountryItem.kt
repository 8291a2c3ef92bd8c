/*
 * Shows one country filter chip whose picks go out through onChange; the chip reads its value from
 * the filters given at construction.
 */
package com.zendero.tvcinema.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class FilterCountryItem(
    private val filters: CatalogFilters,
    private val options: FilterOptions,
    private val onChange: (CatalogFilters) -> Unit,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
    ) {
        // Country choices are a fixed first entry followed by options.countries.
        FilterChip(
            icon = "\uD83C\uDF0D",
            label = "Страна",
            value = filters.country,
            options = listOf("Все") + options.countries,
            onSelect = { onChange(filters.copy(country = it)) },
        )
    }
}
