/*
 * Shows the franchises row in a lazy list item, and hands each opened franchise's String straight
 * to the caller's onOpenFranchise.
 */
package com.quasano.starter.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import com.quasano.starter.ui.vm.CollectionsUi

@Composable
internal fun LazyItemScope.FranchisesItemContent(
    onOpenFranchise: (String) -> Unit,
    uiDelegate: State<CollectionsUi>,
) {
    val ui by uiDelegate
    FranchisesRow(franchises = ui.franchises, onOpenFranchise = onOpenFranchise)
}
