/*
 * UI state for one franchise screen, holding its name as title, its releases, a loading flag and
 * an error.
 */
package com.quasano.starter.ui.vm

import com.quasano.starter.domain.model.TitleShort

data class FranchiseUiState(
    val loading: Boolean = false,
    val title: String? = null,
    val releases: List<TitleShort> = emptyList(),
    val error: String? = null
)
