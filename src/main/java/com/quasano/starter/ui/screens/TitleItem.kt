/*
 * Draws one row of a paged title list as a horizontally padded TitleCard. The optional
 * shared-transition scopes are passed through so the card can join an animated transition. A click
 * reports the title's alias, id and poster URL to the caller through onOpenTitle.
 */
package com.quasano.starter.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import com.quasano.starter.domain.model.TitleShort
import com.quasano.starter.ui.components.TitleCard

@Composable
@OptIn(ExperimentalSharedTransitionApi::class)
internal fun LazyItemScope.TitleItem(
  items: LazyPagingItems<TitleShort>,
  index: Int,
  onOpenTitle: (slugOrAlias: String, id: String, posterUrl: String?) -> Unit,
  sharedTransitionScope: SharedTransitionScope?,
  animatedVisibilityScope: AnimatedVisibilityScope?,
) {
  // Nothing is drawn while the paged item is still a placeholder
  val item = items[index] ?: return
  Box(modifier = Modifier.padding(horizontal = 12.dp)) {
    // The first argument to onOpenTitle uses alias and falls back to id. A title with a null alias
    // and id "42" therefore calls onOpenTitle("42", "42", posterUrl).
    TitleCard(
        item = item,
        onClick = { onOpenTitle(item.alias ?: item.id, item.id, item.posterUrl) },
        sharedTransitionScope = sharedTransitionScope,
        animatedVisibilityScope = animatedVisibilityScope,
    )
  }
}
