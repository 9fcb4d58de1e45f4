/*
 * Turns a per-option content type function into one that takes an index, looking the option up in
 * the captured list.
 */
package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.SeasonOptionUi

class SeasonsIndexedContentType(
    private val contentType: (SeasonOptionUi) -> Any?,
    private val items: List<SeasonOptionUi>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside items makes the lookup throw.
        return contentType.invoke(items[index])
    }
}
