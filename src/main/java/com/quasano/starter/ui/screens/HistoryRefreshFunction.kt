package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.HistoryVm
import kotlin.jvm.functions.Function0

/**
 * Click handler as a class so it can be remembered per vm.
 */
internal class HistoryRefreshFunction(
    private val vm: HistoryVm,
) : Function0<Unit> {
    override fun invoke() {
        vm.refresh()
    }
}
