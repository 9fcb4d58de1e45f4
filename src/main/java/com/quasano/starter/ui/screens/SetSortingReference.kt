package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.CollectionsVm

/**
 * A null sort reaches setSorting unchanged.
 */
internal class SetSortingReference(
    private val vm: CollectionsVm,
) : (String?) -> Unit {

    override fun invoke(sort: String?) {
        vm.setSorting(value = sort)
    }
}
