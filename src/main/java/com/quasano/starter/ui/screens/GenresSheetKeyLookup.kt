/*
 * Maps an index to the key of the genre at that index.
 */
package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.GenreUi

class GenresSheetKeyLookup(
    private val key: (GenreUi) -> Any,
    private val items: List<GenreUi>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key(items[index])
}
