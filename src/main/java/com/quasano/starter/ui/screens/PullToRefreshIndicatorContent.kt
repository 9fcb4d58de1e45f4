/*
 * Draws the pull-to-refresh indicator at the top centre of the enclosing box, driven by the given
 * pull state and refreshing flag.
 */
package com.quasano.starter.ui.screens

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.paging.compose.LazyPagingItems
import com.quasano.starter.domain.model.TitleShort

@Composable
internal fun BoxScope.PullToRefreshIndicatorContent(
    items: LazyPagingItems<TitleShort>,
    pullState: PullToRefreshState,
    isRefreshing: Boolean,
) {
    // Показывать индикатор вверху только когда есть контент
    if (items.itemCount > 0) {
        // Modifier.align comes from the BoxScope receiver, which is why this composable can only
        // be called inside a Box.
        PullToRefreshDefaults.Indicator(
            state = pullState,
            isRefreshing = isRefreshing,
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }
}
