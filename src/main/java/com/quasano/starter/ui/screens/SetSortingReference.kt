package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.CollectionsVm
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A null sort reaches setSorting unchanged. The signature must match its String parameter.
 */
internal class SetSortingReference(
    vm: CollectionsVm,
) : (String?) -> Unit, FunctionReferenceImpl(
    1,
    vm,
    CollectionsVm::class.java,
    "setSorting",
    "setSorting(Ljava/lang/String;)V",
    0,
) {

    override fun invoke(sort: String?) {
        (receiver as CollectionsVm).setSorting(sort = sort)
    }
}
