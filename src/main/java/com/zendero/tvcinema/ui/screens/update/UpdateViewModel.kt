/*
 * Exposes update-check state as a single flow, and check fetches on the view model's scope.
 */
package com.zendero.tvcinema.ui.screens.update

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zendero.tvcinema.network.UpdateChecker

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class UpdateViewModel : ViewModel() {
    private val _state = MutableStateFlow(UpdateUiState())
    val state: StateFlow<UpdateUiState> = _state

    fun check() {
        viewModelScope.launch {
            // A new state object clears any earlier info or error while loading.
            _state.value = UpdateUiState(loading = true)
            val r = UpdateChecker.fetch()
            _state.value = UpdateUiState(loading = false, info = r.data, error = r.error)
        }
    }
}
