package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.CollectionsVm
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2 with boxed Integer parameters matches setYearRange(Int?, Int?). Nulls pass through
 * unchanged.
 */
internal class SetYearRangeReference(
    vm: CollectionsVm,
) : (Int?, Int?) -> Unit, FunctionReferenceImpl(
    2,
    vm,
    CollectionsVm::class.java,
    "setYearRange",
    "setYearRange(Ljava/lang/Integer;Ljava/lang/Integer;)V",
    0,
) {

    override fun invoke(startYear: Int?, endYear: Int?) {
        (receiver as CollectionsVm).setYearRange(startYear = startYear, endYear = endYear)
    }
}
