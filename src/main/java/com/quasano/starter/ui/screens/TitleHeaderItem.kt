/*
 * Renders the title header as a lazy list item. The id, title and poster are passed in separately,
 * so the header and its shared transition scopes can draw while release is still null. The fields
 * taken from the release fill in once it is set.
 */
package com.quasano.starter.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.quasano.starter.domain.model.Release
import com.quasano.starter.ui.vm.TitleState

@OptIn(ExperimentalSharedTransitionApi::class)
internal class TitleHeaderItem(
    private val displayId: String,
    private val displayTitle: String,
    private val displayPoster: String,
    private val release: Release?,
    private val sharedTransitionScope: SharedTransitionScope,
    private val animatedVisibilityScope: AnimatedVisibilityScope,
    private val state: State<TitleState>
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        HeaderSection(
            displayId = displayId,
            displayTitle = displayTitle,
            displayPoster = displayPoster,
            year = release?.year,
            season = release?.season,
            isOngoing = release?.isOngoing ?: false,
            totalEpisodes = release?.episodesTotal,
            genres = release?.genres ?: emptyList(),
            collectionType = state.value.collectionType,
            sharedTransitionScope = sharedTransitionScope,
            animatedVisibilityScope = animatedVisibilityScope
        )
    }
}
