/*
 * A callable that runs the view model's schedule refresh on every invocation.
 */
package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.UpdatesVm

internal class RefreshScheduleAction(
    private val vm: UpdatesVm
) : () -> Unit {
    override fun invoke() {
        vm.refreshSchedule()
    }
}
