/*
 * Connects the player to AccountsRepository by exposing sign-in state and saved per-episode
 * timecodes, and by writing progress back. Each write method returns early unless isAuthed is
 * true, then starts the repository call in viewModelScope without waiting for it.
 */
package com.quasano.starter.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quasano.starter.data.network.dto.accounts.views.TimecodeTupleDto
import com.quasano.starter.data.repo.AccountsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class PlayerVm @Inject constructor(
    private val accounts: AccountsRepository
) : ViewModel() {

    /**
     * True only for a non-null, non-blank token. With Eagerly sharing it starts as false until the
     * token flow emits, so writes made before then are skipped.
     */
    val isAuthed: StateFlow<Boolean> =
        accounts.tokenFlow
            .map { !it.isNullOrBlank() }
            .distinctUntilChanged()
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val timecodes: StateFlow<Map<String, TimecodeTupleDto>> = accounts.timecodes

    fun saveProgress(
        episodeId: String,
        positionMs: Long,
        durationMs: Long,
        forceWatched: Boolean = false
    ) {
        if (!isAuthed.value) return
        // Negative positions clamp to zero, so 90500 ms gives 90.5 s. With a 1,000,000 ms duration
        // the watched threshold is 920,000 ms, and a zero duration counts as watched only when
        // forced.
        val timeSec = positionMs.coerceAtLeast(0L) / 1000.0
        // An episode counts as watched once 92% of it has been played
        val watched = forceWatched || (durationMs > 0L && positionMs >= (durationMs * 0.92).toLong())
        viewModelScope.launch {
            accounts.upsertTimecode(episodeId = episodeId, timeSec = timeSec, isWatched = watched)
        }
    }

    fun setEpisodeWatched(episodeId: String, watched: Boolean) {
        if (!isAuthed.value) return
        val current = accounts.timecodes.value[episodeId]
        // Marking watched keeps the saved position, or 0.0 if there is none; unmarking resets it
        // to 0.
        val timeSec = if (watched) (current?.timeSec ?: 0.0) else 0.0
        viewModelScope.launch {
            accounts.upsertTimecode(episodeId = episodeId, timeSec = timeSec, isWatched = watched)
        }
    }

    fun resetEpisodesProgress(episodeIds: Collection<String>) {
        if (!isAuthed.value) return
        // Blank and duplicate ids are dropped, and if none remain no delete is sent.
        val ids = episodeIds.filter { it.isNotBlank() }.distinct()
        if (ids.isEmpty()) return
        viewModelScope.launch {
            accounts.deleteTimecodes(ids)
        }
    }
}
