/*
 * Shows the presets row with ui.activePreset marked, and sends each selection to vm.applyPreset.
 */
package com.quasano.starter.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.quasano.starter.ui.vm.CollectionsUi
import com.quasano.starter.ui.vm.CollectionsVm

@Composable
internal fun LazyItemScope.PresetsItemContent(
    vm: CollectionsVm,
    uiDelegate: State<CollectionsUi>,
) {
    val ui by uiDelegate
    // remember(vm) keeps the same bound reference until vm changes.
    PresetsRow(activePreset = ui.activePreset, onSelect = remember(vm) { vm::applyPreset })
}
