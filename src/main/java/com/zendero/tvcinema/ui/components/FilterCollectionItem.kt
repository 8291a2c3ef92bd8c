/*
 * Shows one filter chip for the collection field and reports each pick through onChange as a whole
 * new CatalogFilters value.
 */
package com.zendero.tvcinema.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class FilterCollectionItem(
    private val filters: CatalogFilters,
    private val options: FilterOptions,
    private val onChange: (CatalogFilters) -> Unit,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
    ) {
        // A fixed entry comes before options.collections, and copy keeps every other filter field
        // while replacing only collection.
        FilterChip(
            icon = "\uD83D\uDCC1",
            label = "Подборка",
            value = filters.collection,
            options = listOf("Все") + options.collections,
            onSelect = { onChange(filters.copy(collection = it)) },
        )
    }
}
