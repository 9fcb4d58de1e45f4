/*
 * Renders the body of a title screen inside a Box padded by the given insets, choosing between an
 * error text, a lazy list of release details, and a centered spinner. TitleScreenContent holds
 * every input as a constructor field, and its invoke composable reads the shared TitleState on
 * each composition, so a state change recomposes into a different branch or item set. In the list
 * branch a header item built from the display values comes first. After it comes either a loader,
 * or the actions, description, recommendations and episode items. Item classes such as
 * TitleHeaderItem are created per item and rendered with invoke inside with(...).
 */
package com.quasano.starter.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.quasano.starter.data.network.dto.accounts.views.TimecodeTupleDto
import com.quasano.starter.domain.model.Release
import com.quasano.starter.domain.model.ReleaseEpisode
import com.quasano.starter.ui.vm.PlayerVm
import com.quasano.starter.ui.vm.TitleState
import com.quasano.starter.ui.vm.TitleVm

/**
 * Its MutableState fields for the seasons and library sheets are passed straight to
 * TitleActionsItem, so the flags it sets are the same ones the caller reads.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
internal class TitleScreenContent(
    private val displayId: String?,
    private val displayPoster: String?,
    private val displayTitle: String,
    private val release: Release?,
    private val state: State<TitleState>,
    private val sharedTransitionScope: SharedTransitionScope,
    private val animatedVisibilityScope: AnimatedVisibilityScope,
    private val playButtonData: PlayButtonData,
    private val onPlay: (String, String, Long) -> Unit,
    private val showSeasonsSheet: MutableState<Boolean>,
    private val vm: TitleVm,
    private val showLibrarySheet: MutableState<Boolean>,
    private val onOpenTitle: (String) -> Unit,
    private val orderedEpisodes: List<ReleaseEpisode>,
    private val timecodes: State<Map<String, TimecodeTupleDto>>,
    private val playerVm: PlayerVm,
) {
    /**
     * The pad insets go on the outer Box, so every branch (error, list, spinner) is laid out
     * inside them.
     */
    @Composable
    operator fun invoke(pad: PaddingValues) {
        Box(
            Modifier
                .fillMaxSize()
                .padding(pad),
            contentAlignment = Alignment.TopStart,
        ) {
            // The branches are checked in order, so an error wins even when the id and poster are
            // known. If the error is set, only the error text is shown.
            when {
                state.value.error != null -> {
                    Text(
                        state.value.error ?: "Ошибка",
                        Modifier.align(Alignment.Center)
                    )
                }

                // The list needs both the display id and the poster to be non-null, and the smart
                // cast lets them pass as non-null to TitleHeaderItem. If either is missing and
                // there is no error, the spinner below is shown.
                displayId != null && displayPoster != null -> {
                    LazyColumn(
                        contentPadding = PaddingValues(bottom = 24.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        item(key = "header") {
                            with(
                                TitleHeaderItem(
                                    displayId = displayId,
                                    displayPoster = displayPoster,
                                    displayTitle = displayTitle,
                                    release = release,
                                    sharedTransitionScope = sharedTransitionScope,
                                    animatedVisibilityScope = animatedVisibilityScope,
                                    state = state,
                                )
                            ) { invoke() }
                        }
                        // The header above still renders from the display values while this loader
                        // replaces every release-dependent item. The null check also smart-casts
                        // release to non-null for the else branch.
                        if (state.value.isLoading || release == null) {

                            item(key = "loader") { TitleScreenLoaderSection() }
                        } else {
                            item(key = "actions") {
                                with(
                                    TitleActionsItem(
                                        release = release,
                                        playButtonData = playButtonData,
                                        onPlay = onPlay,
                                        showSeasonsSheet = showSeasonsSheet,
                                        vm = vm,
                                        showLibrarySheet = showLibrarySheet,
                                        state = state,
                                    )
                                ) { invoke() }
                            }

                            // A null, empty or whitespace-only description adds no item at all
                            // rather than an empty one.
                            release.description?.takeIf { it.isNotBlank() }?.let {
                                item(key = "desc") { with(TitleDescriptionItem(release)) { invoke() } }
                            }

                            // The section is also added while recommendations are still loading
                            // and the list is empty, so it exists before any results arrive.
                            if (state.value.recommended.isNotEmpty() || state.value.recommendedLoading) {
                                item(key = "recs") {
                                    TitleScreenRecommendations(
                                        onOpenTitle = onOpenTitle,
                                        state = state
                                    )
                                }
                            }


                            // The episodes header is emitted whatever the episode count, including
                            // zero.
                            item(key = "episodes_header") {
                                TitleScreenEpisodesHeader(orderedEpisodes)
                            }

                            if (orderedEpisodes.isEmpty()) {

                                item(key = "episodes_empty") { TitleScreenEmptyEpisodesState() }
                            } else {
                                // Keys come from episode ids, so ids must be unique within
                                // orderedEpisodes, because LazyColumn rejects duplicate keys. Each
                                // row gets the whole list plus its index and resolves its own
                                // episode.
                                items(
                                    count = orderedEpisodes.size,
                                    key = { orderedEpisodes[it].id },
                                ) { index ->
                                    TitleScreenEpisodeItem(
                                        orderedEpisodes = orderedEpisodes,
                                        release = release,
                                        onPlay = onPlay,
                                        playerVm = playerVm,
                                        timecodes = timecodes,
                                        index = index
                                    )
                                }
                            }
                        }
                    }
                }

                else -> {
                    // Reached only when there is no error and the display id or poster is still
                    // null.
                    CircularProgressIndicator(Modifier.align(Alignment.Center))
                }
            }
        }
    }
}

/**
 * The spinner is centered in a full-width box with 24dp padding, so it sits inside the list below
 * the header instead of covering the screen.
 */
@Composable
private fun TitleScreenLoaderSection() {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator()
    }
}

/**
 * Shown in place of episode rows when orderedEpisodes is empty. The horizontal padding keeps it
 * off the list edges.
 */
@Composable
private fun TitleScreenEmptyEpisodesState() {
    Text(
        "Эпизодов пока нет",
        modifier = Modifier.padding(horizontal = 16.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
