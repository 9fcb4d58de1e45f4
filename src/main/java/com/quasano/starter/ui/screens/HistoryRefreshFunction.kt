/*
 * Zero-argument function object whose every call runs refresh on its HistoryVm.
 */
package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.HistoryVm

internal class HistoryRefreshFunction(
    private val vm: HistoryVm,
) : () -> Unit {
    override fun invoke() {
        vm.refresh()
    }
}
