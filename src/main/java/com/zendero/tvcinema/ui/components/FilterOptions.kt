/*
 * Holds the option lists for each filter category; every list defaults to empty.
 */
package com.zendero.tvcinema.ui.components

data class FilterOptions(
    val genres:      List<String> = emptyList(),
    val years:       List<String> = emptyList(),
    val countries:   List<String> = emptyList(),
    val collections: List<String> = emptyList()
)
