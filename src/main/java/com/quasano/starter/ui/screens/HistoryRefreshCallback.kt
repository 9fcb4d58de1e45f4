package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.HistoryVm
import kotlin.jvm.functions.Function0

/**
 * Invoking it only calls vm.refresh(), like HistoryRefreshFunction.
 */
internal class HistoryRefreshCallback(
    private val vm: HistoryVm,
) : Function0<Unit> {
    override fun invoke() {
        vm.refresh()
    }
}
