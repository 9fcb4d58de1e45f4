/*
 * Renders the filters row inside a lazy list item, reading ui through the State delegate so the
 * row recomposes whenever the filters change.
 */
package com.quasano.starter.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.quasano.starter.ui.vm.CollectionsSheet
import com.quasano.starter.ui.vm.CollectionsUi
import com.quasano.starter.ui.vm.CollectionsVm

/**
 * Reset goes to vm.resetFilters, and the new filters reach this row only through uiDelegate.
 */
@Composable
internal fun LazyItemScope.FiltersItemContent(
    sheet: MutableState<CollectionsSheet?>,
    vm: CollectionsVm,
    uiDelegate: State<CollectionsUi>,
) {
    // Reading ui.filters here subscribes this item to uiDelegate.
    val ui by uiDelegate
    // Picking a sheet only writes sheet and does not call vm. onReset is remembered
    // per vm.
    FiltersRow(
        filters = ui.filters,
        onSelectSheet = { collectionsSheet ->
            sheet.value = collectionsSheet
        },
        onReset = remember(vm) { vm::resetFilters },
    )
}
