/*
 * Loads favorite releases from AccountsRepository into a StateFlow of FavoritesUiState. The fetch
 * runs once on construction through init, and refresh can repeat it. Each run first marks the
 * state as loading, then stores either the mapped list or an error message.
 */
package com.quasano.starter.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quasano.starter.data.repo.AccountsRepository
import com.quasano.starter.data.repo.toListItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class FavoritesVm @Inject constructor(
    private val repo: AccountsRepository
) : ViewModel() {

    /**
     * Starts with isLoading true, so observers see a loading state before the first fetch
     * finishes.
     */
    private val _state = MutableStateFlow(FavoritesUiState(isLoading = true))
    val state: StateFlow<FavoritesUiState> = _state.asStateFlow()

    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            // Old items stay visible while reloading, since only the flag and the previous error
            // are reset. A failure also leaves the items unchanged.
            _state.value = _state.value.copy(isLoading = true, error = null)
            runCatching {
                val resp = repo.getFavoritesReleases(1, 50)
                // Each response entry is converted with toListItem; a fixed fallback text replaces
                // a missing exception message.
                resp.data.map { it.toListItem() }
            }.onSuccess { list ->
                _state.value = _state.value.copy(isLoading = false, error = null, items = list)
            }.onFailure { e ->
                _state.value = _state.value.copy(isLoading = false, error = e.message ?: "Ошибка")
            }
        }
    }
}
