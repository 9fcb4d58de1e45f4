package com.quasano.starter.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.quasano.starter.ui.vm.TitleState

private class RecommendationsSectionItem(
    private val onOpenTitle: (String) -> Unit,
    private val state: State<TitleState>
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Reading state.value inside invoke ties this item's recomposition to changes in the title
        // state.
        RecommendationsSection(
            state.value.recommended,
            state.value.recommendedLoading,
            state.value.recommendedError,
            onOpenTitle
        )
    }
}
