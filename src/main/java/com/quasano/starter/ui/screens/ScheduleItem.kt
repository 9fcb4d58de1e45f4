/*
 * Renders one schedule entry as a title card with a schedule line and a small poster, and passes
 * the shared-transition scopes on for animated navigation.
 */
package com.quasano.starter.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.quasano.starter.ui.components.TitleCard
import com.quasano.starter.ui.vm.ScheduleItemUi

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun LazyItemScope.ScheduleItemContent(
    items: List<ScheduleItemUi>,
    onOpenTitle: (String, String?, String?) -> Unit,
    sharedTransitionScope: SharedTransitionScope?,
    animatedVisibilityScope: AnimatedVisibilityScope?,
    index: Int,
) {
    // The index must be within the bounds of items.
    val ui = items[index]
    // The alias is preferred as the navigation key, and the id is used only when the alias is
    // null; the id is also passed separately.
    val key = ui.title.alias ?: ui.title.id
    TitleCard(
        item = ui.title,
        onClick = { onOpenTitle(key, ui.title.id, ui.title.posterUrl) },
        extraLine = ui.toScheduleLine(),
        posterSize = 56,
        sharedTransitionScope = sharedTransitionScope,
        animatedVisibilityScope = animatedVisibilityScope
    )
}
