/*
 * Loads the account's view history into HistoryUiState and turns a chosen entry into a one-off
 * play request. refresh runs from init and on demand, mapping each fetched item through
 * toHistoryEntryOrNull. continueWatching fetches the release, stores its episodes in
 * PlayerSessionStore, then emits Play on events; any failure becomes a Message event instead.
 */
package com.quasano.starter.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quasano.starter.data.network.ApiConstants
import com.quasano.starter.data.network.dto.accounts.views.ViewHistoryItemDto
import com.quasano.starter.data.repo.AccountsRepository
import com.quasano.starter.data.repo.TitlesRepository
import com.quasano.starter.data.repo.toListItem
import com.quasano.starter.domain.model.HistoryEntry
import com.quasano.starter.ui.player.PlayerSessionStore

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class HistoryVm @Inject constructor(
    private val repo: AccountsRepository,
    private val titles: TitlesRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(HistoryUiState(isLoading = true))
    val state: StateFlow<HistoryUiState> = _state.asStateFlow()

    /**
     * Without replay, events emitted while nothing collects are lost; the 8-slot buffer lets
     * tryEmit succeed without suspending when a collector lags.
     */
    private val _events = MutableSharedFlow<HistoryEvent>(extraBufferCapacity = 8)
    val events: SharedFlow<HistoryEvent> = _events.asSharedFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            _state.value = _state.value.copy(isLoading = true, error = null)
            runCatching {
                // Only the first 50 entries are fetched; on failure the earlier items are kept and
                // error falls back to a fixed text when the exception has no message.
                val resp = repo.getViewsHistory(page = 1, limit = 50)
                resp.data.mapNotNull { it.toHistoryEntryOrNull() }
            }.onSuccess { items ->
                _state.value = _state.value.copy(isLoading = false, items = items, error = null)
            }.onFailure { e ->
                _state.value = _state.value.copy(isLoading = false, error = e.message ?: "Ошибка")
            }
        }
    }

    fun continueWatching(item: HistoryEntry) {
        // A null or blank episodeId reports a message and returns before any coroutine starts.
        val epId = item.episodeId?.takeIf { it.isNotBlank() } ?: run {
            _events.tryEmit(HistoryEvent.Message("Не удалось открыть эпизод (нет episodeId)."))
            return
        }

        viewModelScope.launch {
            val release = runCatching { titles.release(item.releaseIdOrAlias) }.getOrNull()
            if (release == null) {
                _events.tryEmit(HistoryEvent.Message("Не удалось загрузить релиз для продолжения."))
                return@launch
            }

            // Assigned before Play is emitted, so the episode list is in place when a collector
            // reacts.
            PlayerSessionStore.episodes = release.episodes
            // Seek only for unfinished episodes watched past the first 5 seconds.
            val timeSec = item.timeSec ?: 0.0
            // For example, timeSec 12.5 on an unwatched entry gives 12500 ms; 4.0, a null time, or
            // any watched entry gives 0.
            val seekMs = if (!item.isWatched && timeSec > 5.0) (timeSec * 1000.0).toLong() else 0L
            _events.tryEmit(HistoryEvent.Play(title = release.title, episodeId = epId, seekMs = seekMs))
        }
    }
}

private fun ViewHistoryItemDto.toHistoryEntryOrNull(): HistoryEntry? {
    // Rows without an episode, or whose episode lacks a release, map to null and are dropped by
    // refresh.
    val episode = release_episode ?: return null
    val release = episode.release ?: return null
    val short = release.toListItem()
    // A null or blank alias falls back to the id.
    val releaseIdOrAlias = short.alias?.takeIf { it.isNotBlank() } ?: short.id
    // Prefer the optimized preview, then the original, then thumbnails.
    val preview = episode.preview?.optimized?.preview
        ?: episode.preview?.preview
        ?: episode.preview?.optimized?.thumbnail
        ?: episode.preview?.thumbnail
    // Arguments are positional, so their order must match the HistoryEntry constructor; a null
    // is_watched counts as unwatched.
    return HistoryEntry(
        releaseIdOrAlias,
        short.title,
        ApiConstants.absolutizeUrl(short.posterUrl),
        episode.id,
        episode.ordinal?.toInt(),
        episode.name,
        ApiConstants.absolutizeUrl(preview),
        episode.duration,
        time,
        is_watched == true,
        updated_at,
    )
}
