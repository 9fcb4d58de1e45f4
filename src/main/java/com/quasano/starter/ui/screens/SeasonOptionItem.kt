/*
 * Draws one row of a lazy season list as a title card with a small poster. The row index picks the
 * option, and a click hands that option back to the caller.
 */
package com.quasano.starter.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.quasano.starter.ui.components.TitleCard
import com.quasano.starter.ui.vm.SeasonOptionUi

@OptIn(ExperimentalSharedTransitionApi::class)
internal class SeasonOptionItem(
    private val items: List<SeasonOptionUi>,
    private val onSelect: (SeasonOptionUi) -> Unit,
    private val sharedTransitionScope: SharedTransitionScope?,
    private val animatedVisibilityScope: AnimatedVisibilityScope?
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // This throws if the index is outside items, so the list that holds this row must be sized
        // from the same items.
        val option = items[index]
        val item = option.item
        // The current season's label gets a fixed prefix and a bullet separator, while other
        // seasons show the label alone.
        val subtitle = if (option.isCurrent) "Текущий • ${option.label}" else option.label
        val onClick = remember(onSelect, option) { { onSelect(option) } }
        TitleCard(
            item = item,
            onClick = onClick,
            posterSize = 56,
            extraLine = subtitle,
            sharedTransitionScope = sharedTransitionScope,
            animatedVisibilityScope = animatedVisibilityScope
        )
    }
}
