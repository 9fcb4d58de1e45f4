/*
 * Screen state for a user collection list: the selected collection type, watching by default,
 * loading and error status, the items and an endReached flag.
 */
package com.quasano.starter.ui.vm

import com.quasano.starter.domain.model.TitleShort
import com.quasano.starter.domain.model.UserCollectionType

data class LibraryState(
    val selectedType: UserCollectionType = UserCollectionType.WATCHING,
    val isLoading: Boolean = false,
    val error: String? = null,
    val items: List<TitleShort> = emptyList(),
    val endReached: Boolean = false,
)
