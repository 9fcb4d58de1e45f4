/*
 * Turns a per-item key function into one that takes an index, by looking the item up in the
 * captured list.
 */
package com.quasano.starter.ui.screens

import com.quasano.starter.domain.model.TitleShort

class RecommendationsIndexedKey(
    private val key: (TitleShort) -> Any,
    private val items: List<TitleShort>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
