/*
 * Turns a per-entry content-type function into an index-based lookup over the held history list.
 */
package com.quasano.starter.ui.screens

import com.quasano.starter.domain.model.HistoryEntry

internal class ContinueWatchingContentType(
    private val contentType: (HistoryEntry) -> Any?,
    private val items: List<HistoryEntry>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
