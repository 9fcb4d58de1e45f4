/*
 * Click handler that passes the bound sorting's value to onSelect on each call.
 */
package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.SortingUi

internal class SortingSelectClick(
    private val onSelect: (String) -> Unit,
    private val sorting: SortingUi,
) : () -> Unit {

    override fun invoke() {
        onSelect(sorting.value)
    }
}
