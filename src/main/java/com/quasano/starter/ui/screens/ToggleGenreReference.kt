package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.CollectionsVm

/**
 * Bound to vm: each call toggles that genre id through toggleGenre.
 */
internal class ToggleGenreReference(
    private val vm: CollectionsVm,
) : (Int) -> Unit {

    override fun invoke(id: Int) {
        vm.toggleGenre(id = id)
    }
}
