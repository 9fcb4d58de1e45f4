/*
 * Draws the genre at items[index] as a row that is selected when ui.filters.genreIds holds its id.
 */
package com.quasano.starter.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.quasano.starter.ui.vm.CollectionsUi
import com.quasano.starter.ui.vm.GenreUi

@Composable
fun LazyItemScope.GenresSheetItemContent(
    items: List<GenreUi>,
    ui: CollectionsUi,
    onToggle: (Int) -> Unit,
    index: Int,
) {
    val item = items[index]

    // Because the match is by id, duplicate ids in items show as selected together.
    val isHot = ui.filters.genreIds.contains(item.id)

    SelectionRow(
        title = item.name,
        selected = isHot,
        onClick = { onToggle(item.id) },
    )
}
