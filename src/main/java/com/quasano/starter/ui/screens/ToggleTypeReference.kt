/*
 * Wraps vm.toggleType as a callback that passes each type string through unchanged.
 */
package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.CollectionsVm

internal class ToggleTypeReference(
    private val vm: CollectionsVm,
) : (String) -> Unit {

    override fun invoke(type: String) {
        vm.toggleType(value = type)
    }
}
