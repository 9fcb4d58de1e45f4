/*
 * Turns a per-item content type function into one that takes an index, looking the item up in the
 * list given at construction.
 */
package com.quasano.starter.ui.screens

import com.quasano.starter.domain.model.TitleShort

class RecommendationsIndexedContentType(
    private val contentType: (TitleShort) -> Any?,
    private val items: List<TitleShort>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The index must lie within items, or the list lookup throws.
        return contentType.invoke(items[index])
    }
}
