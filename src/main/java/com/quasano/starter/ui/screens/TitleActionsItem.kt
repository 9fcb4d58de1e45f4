/*
 * Builds the action button row of a title screen from a loaded release and the shared screen
 * state. Play stores the release's episodes and starts playback, seasons opens its sheet and asks
 * the view model for season data, and collection opens the library sheet. The busy and loading
 * flags are read from the state on each recomposition.
 */
package com.quasano.starter.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.quasano.starter.domain.model.Release
import com.quasano.starter.ui.player.PlayerSessionStore
import com.quasano.starter.ui.vm.TitleState
import com.quasano.starter.ui.vm.TitleVm

internal class TitleActionsItem(
    private val release: Release,
    private val playButtonData: PlayButtonData,
    private val onPlay: (String, String, Long) -> Unit,
    private val showSeasonsSheet: MutableState<Boolean>,
    private val vm: TitleVm,
    private val showLibrarySheet: MutableState<Boolean>,
    private val state: State<TitleState>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        val release = release
        val playButtonData = playButtonData
        val collectionType = state.value.collectionType
        val isCollectionBusy = state.value.isCollectionBusy
        val seasonsLoading = state.value.seasonsLoading
        // Keyed on release, onPlay and playButtonData, so a new release or resume point rebuilds
        // the callback; onPlay receives the title, the episode id and the seek position in
        // milliseconds.
        val onPlayAction = remember(release, onPlay, playButtonData) {
            {
                // The player reads the episode list from the shared session store
                PlayerSessionStore.episodes = release.episodes
                // The episodes are set before onPlay, so the store already holds this release's
                // episodes when playback starts.
                onPlay(release.title, playButtonData.episodeId, playButtonData.seekMs)
            }
        }
        val onSeasons = remember(showSeasonsSheet, vm) {
            {
                // Shows the sheet first, then calls ensureSeasons on every tap.
                showSeasonsSheet.value = true
                vm.ensureSeasons()
            }
        }
        // This only opens the library sheet; the collection change itself happens in
        // LibrarySheetHost.
        val onCollection = remember(showLibrarySheet) { { showLibrarySheet.value = true } }
        ActionButtons(
            releaseId = release.id,
            playButtonData = playButtonData,
            collectionType = collectionType,
            isCollectionBusy = isCollectionBusy,
            seasonsLoading = seasonsLoading,
            onPlay = onPlayAction,
            onSeasons = onSeasons,
            onCollection = onCollection
        )
    }
}
