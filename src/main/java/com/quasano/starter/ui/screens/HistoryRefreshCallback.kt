/*
 * Function object that calls refresh on its HistoryVm each time invoked.
 */
package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.HistoryVm

internal class HistoryRefreshCallback(
    private val vm: HistoryVm,
) : () -> Unit {
    override fun invoke() {
        vm.refresh()
    }
}
