/*
 * Turns a per-entry key function into an index-based lookup over the held history list.
 */
package com.quasano.starter.ui.screens

import com.quasano.starter.domain.model.HistoryEntry

internal class ContinueWatchingKey(
    private val key: (HistoryEntry) -> Any?,
    private val items: List<HistoryEntry>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
