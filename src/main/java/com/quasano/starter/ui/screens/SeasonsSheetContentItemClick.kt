/*
 * Click handler for one season option, built around that option at construction.
 */
package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.SeasonOptionUi

class SeasonsSheetContentItemClick(
    private val onSelect: (String) -> Unit,
    private val opt: SeasonOptionUi
) : () -> Unit {
    override fun invoke() {
        var alias = opt.item.alias
        // When the option item has no alias, its id is passed to onSelect instead.
        if (alias == null) {
            alias = opt.item.id
        }
        onSelect(alias)
    }
}
