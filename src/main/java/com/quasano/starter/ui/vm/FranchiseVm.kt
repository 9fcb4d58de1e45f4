/*
 * Loads one franchise by id from FranchiseRepository and exposes its name and releases as a
 * StateFlow of FranchiseUiState. Nothing loads on construction, so the screen must call load with
 * an id.
 */
package com.quasano.starter.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quasano.starter.data.repo.FranchiseRepository
import com.quasano.starter.data.repo.toListItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class FranchiseVm @Inject constructor(
    private val repo: FranchiseRepository
) : ViewModel() {

    private val _ui = MutableStateFlow(FranchiseUiState())
    val ui: StateFlow<FranchiseUiState> = _ui.asStateFlow()

    fun load(franchiseId: String) {
        viewModelScope.launch {
            // update applies each copy atomically. The earlier title and releases stay until the
            // result arrives.
            _ui.update { it.copy(loading = true, error = null) }
            runCatching { repo.detail(franchiseId) }
                .onSuccess { fr ->
                    val items = fr.franchiseReleases.mapNotNull { it.release?.toListItem() }
                    // Entries without a release are dropped, so three entries with one null
                    // release yield two items. On failure, the previous title and releases are
                    // kept.
                    _ui.update { it.copy(loading = false, title = fr.name, releases = items, error = null) }
                }
                .onFailure { e -> _ui.update { it.copy(loading = false, error = e.message ?: "Ошибка") } }
        }
    }
}
