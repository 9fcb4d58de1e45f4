package com.quasano.starter.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.quasano.starter.ui.vm.TitleState

@Composable
internal fun LazyItemScope.TitleScreenRecommendations(
    onOpenTitle: (String) -> Unit,
    state: State<TitleState>,
) {
    // Reading state.value here ties this item's recomposition to changes in the title
    // state.
    RecommendationsSection(
        state.value.recommended,
        state.value.recommendedLoading,
        state.value.recommendedError,
        onOpenTitle
    )
}
