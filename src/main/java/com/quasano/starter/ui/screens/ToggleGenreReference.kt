package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.CollectionsVm
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound to vm. The name and signature "toggleGenre(I)V" must match the method.
 */
internal class ToggleGenreReference(
    vm: CollectionsVm,
) : (Int) -> Unit, FunctionReferenceImpl(
    1,
    vm,
    CollectionsVm::class.java,
    "toggleGenre",
    "toggleGenre(I)V",
    0,
) {

    override fun invoke(id: Int) {
        (receiver as CollectionsVm).toggleGenre(id = id)
    }
}
