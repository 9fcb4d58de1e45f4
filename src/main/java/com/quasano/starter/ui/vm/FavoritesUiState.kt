/*
 * Immutable snapshot of the favorites screen, holding the loading flag, error text and title list.
 */
package com.quasano.starter.ui.vm

import com.quasano.starter.domain.model.TitleShort

data class FavoritesUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val items: List<TitleShort> = emptyList()
)
