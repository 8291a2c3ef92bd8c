/*
 * Shows one chip for the minimum rating filter and sends onChange a copy of filters with only
 * minRating changed.
 */
package com.zendero.tvcinema.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zendero.tvcinema.Constants

class FilterRatingItem(
    private val filters: CatalogFilters,
    private val onChange: (CatalogFilters) -> Unit,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
    ) {
        // Unlike the other filter chips, this one uses Constants.RATINGS as is, with no entry
        // added in front and no FilterOptions.
        FilterChip(
            icon = "⭐",
            label = "Рейтинг КП",
            value = filters.minRating,
            options = Constants.RATINGS,
            onSelect = { onChange(filters.copy(minRating = it)) },
        )
    }
}
