package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.CollectionsVm
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound to vm. The signature must match toggleType taking a single String.
 */
internal class ToggleTypeReference(
    vm: CollectionsVm,
) : (String) -> Unit, FunctionReferenceImpl(
    1,
    vm,
    CollectionsVm::class.java,
    "toggleType",
    "toggleType(Ljava/lang/String;)V",
    0,
) {

    override fun invoke(type: String) {
        (receiver as CollectionsVm).toggleType(type = type)
    }
}
