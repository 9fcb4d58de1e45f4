/*
 * Immutable snapshot of a title screen: the loaded release, sign-in state, favorite and collection
 * status with their busy flags, plus separately loaded recommendations and seasons.
 */
package com.quasano.starter.ui.vm

import com.quasano.starter.domain.model.Release
import com.quasano.starter.domain.model.TitleShort
import com.quasano.starter.domain.model.UserCollectionType

data class TitleState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val loadedId: String? = null,
    val release: Release? = null,
    val isAuthed: Boolean = false,
    val isFavorite: Boolean = false,
    val isFavoriteBusy: Boolean = false,
    val collectionType: UserCollectionType? = null,
    val isCollectionBusy: Boolean = false,
    val recommendedForReleaseId: Long? = null,
    val recommendedLoading: Boolean = false,
    val recommendedError: String? = null,
    val recommended: List<TitleShort> = emptyList(),
    val seasonsForReleaseId: Long? = null,
    val seasonsLoading: Boolean = false,
    val seasons: List<SeasonOptionUi> = emptyList(),
)
