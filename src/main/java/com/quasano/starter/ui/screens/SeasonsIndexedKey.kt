/*
 * Turns a per-option key function into one that takes an index, by looking the option up in the
 * captured list.
 */
package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.SeasonOptionUi

class SeasonsIndexedKey(
    private val key: (SeasonOptionUi) -> Any,
    private val items: List<SeasonOptionUi>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
