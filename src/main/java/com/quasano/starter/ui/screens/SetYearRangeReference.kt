package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.CollectionsVm

/**
 * Bound to vm: passes both bounds to setYearRange(Int?, Int?). Nulls pass through
 * unchanged.
 */
internal class SetYearRangeReference(
    private val vm: CollectionsVm,
) : (Int?, Int?) -> Unit {

    override fun invoke(startYear: Int?, endYear: Int?) {
        vm.setYearRange(from = startYear, to = endYear)
    }
}
