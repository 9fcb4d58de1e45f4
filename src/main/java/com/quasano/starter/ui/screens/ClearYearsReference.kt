package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.CollectionsVm
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 0 reference whose receiver is the bound vm's clearYears.
 */
internal class ClearYearsReference(
    vm: CollectionsVm,
) : () -> Unit, FunctionReferenceImpl(
    0,
    vm,
    CollectionsVm::class.java,
    "clearYears",
    "clearYears()V",
    0,
) {

    override fun invoke() {
        (receiver as CollectionsVm).clearYears()
    }
}
