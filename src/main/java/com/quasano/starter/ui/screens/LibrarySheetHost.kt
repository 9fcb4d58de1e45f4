/*
 * Shows the library sheet body with the current collection type marked, and on a pick hides the
 * sheet and forwards the chosen type to the view model.
 */
package com.quasano.starter.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.quasano.starter.domain.model.UserCollectionType
import com.quasano.starter.ui.vm.TitleState
import com.quasano.starter.ui.vm.TitleVm

internal class LibrarySheetHost(
    private val showLibrarySheet: MutableState<Boolean>,
    private val vm: TitleVm,
    private val state: State<TitleState>
) {
    @Composable
    operator fun ColumnScope.invoke() {
        val collectionType = state.value.collectionType
        // Remembered against only the sheet flag and the view model, so state changes do not
        // create a new callback for LibrarySheetContent.
        val onSelect: (UserCollectionType) -> Unit = remember(showLibrarySheet, vm) {
            { type: UserCollectionType ->
                // Close the sheet before applying the chosen collection
                showLibrarySheet.value = false
                vm.setCollection(type)
            }
        }
        LibrarySheetContent(
            selected = collectionType,
            onSelect = onSelect
        )
    }
}
