/*
 * Holds a paged list of collection releases for the selected collection type and exposes it as a
 * StateFlow. A refresh, from init or a type change, resets the page counter, clears the list and
 * starts a replacing load. The UI calls loadMoreIfNeeded while scrolling to append further pages.
 * Both routes go through loadMoreInternal, which keeps at most one request job alive and writes
 * results and errors back into the same state.
 */
package com.quasano.starter.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quasano.starter.data.repo.AccountsRepository
import com.quasano.starter.data.repo.toListItem
import com.quasano.starter.domain.model.UserCollectionType
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class LibraryVm @Inject constructor(
    private val accounts: AccountsRepository
) : ViewModel() {

    private val _state = MutableStateFlow(LibraryState())
    val state: StateFlow<LibraryState> = _state.asStateFlow()

    /**
     * Next page to request, starting at 1. It advances only after a successful page, so after a
     * failure the same page is fetched again.
     */
    private var page = 1
    private val pageSize = 15

    private var loadJob: Job? = null

    init {
        refresh()
    }

    fun setType(type: UserCollectionType) {
        if (_state.value.selectedType == type) return
        _state.value = _state.value.copy(selectedType = type)
        refresh()
    }

    fun refresh() {
        page = 1
        _state.value = _state.value.copy(isLoading = true, error = null, items = emptyList(), endReached = false)
        loadMoreInternal(reset = true)
    }

    fun loadMoreIfNeeded(currentIndex: Int) {
        val s = _state.value
        if (s.isLoading || s.endReached) return
        // near the end -> load more
        if (currentIndex >= s.items.size - 6) {
            loadMoreInternal(reset = false)
        }
    }

    private fun loadMoreInternal(reset: Boolean) {
        // Only one request runs at a time. A reset cancels the active load; any other call made
        // while a load is active is ignored rather than queued.
        if (reset) loadJob?.cancel() else if (loadJob?.isActive == true) return
        loadJob = viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null)

            // runCatching also catches the CancellationException of a cancelled request, which is
            // why the check after it is needed before touching state.
            val result = runCatching {
                accounts.getCollectionReleases(
                    type = _state.value.selectedType,
                    page = page,
                    limit = pageSize
                )
            }
            // A cancelled load leaves the state to the one that replaced it.
            ensureActive()

            result
                .onSuccess { resp ->
                    val mapped = resp.data.map { it.toListItem() }
                    // A reset replaces the list, while paging appends to whatever is already
                    // shown.
                    val newItems = if (reset) mapped else _state.value.items + mapped

                    _state.value = _state.value.copy(
                        isLoading = false,
                        error = null,
                        items = newItems,
                        // если пришло меньше pageSize — дальше пусто
                        endReached = mapped.size < pageSize
                    )
                    page++
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        error = e.message ?: "Ошибка загрузки"
                    )
                }
        }
    }
}
