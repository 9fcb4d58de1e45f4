/*
 * Wraps vm.clearYears as a no-argument callback that clears the years on each call.
 */
package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.CollectionsVm

internal class ClearYearsReference(
    private val vm: CollectionsVm,
) : () -> Unit {

    override fun invoke() {
        vm.clearYears()
    }
}
