/*
 * Snapshot of an update check: a loading flag, the fetched info or an error message.
 */
package com.zendero.tvcinema.ui.screens.update

import com.zendero.tvcinema.network.UpdateInfo

data class UpdateUiState(
    val loading: Boolean = false,
    val info: UpdateInfo? = null,
    val error: String? = null,
)
