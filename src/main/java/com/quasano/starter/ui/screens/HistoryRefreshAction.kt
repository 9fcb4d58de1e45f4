/*
 * Supplies a refresh icon button for a row. Clicking it calls refresh on the HistoryVm through a
 * remembered HistoryRefreshFunction.
 */
package com.quasano.starter.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.quasano.starter.ui.vm.HistoryVm

internal class HistoryRefreshAction(
    private val vm: HistoryVm,
) {
    @Composable
    operator fun invoke(
        scope: RowScope,
    ) {
        // Keyed on vm, so the same onClick object survives recompositions and is rebuilt only when
        // a different HistoryVm instance arrives.
        val refresh =
            remember(vm) {
                HistoryRefreshFunction(vm)
            }
        IconButton(
            onClick = refresh,
            content = refreshIcon,
        )
    }
}

/** The refresh button's icon. */
internal val refreshIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Refresh, contentDescription = "Обновить")
}
