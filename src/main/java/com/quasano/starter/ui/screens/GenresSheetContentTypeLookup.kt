/*
 * Maps an index to the content type of its genre, and an index outside items throws.
 */
package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.GenreUi

class GenresSheetContentTypeLookup(
    private val contentType: (GenreUi) -> Any?,
    private val items: List<GenreUi>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
