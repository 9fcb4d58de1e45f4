/*
 * Supplies null as the content type for every history entry.
 */
package com.quasano.starter.ui.screens

import com.quasano.starter.domain.model.HistoryEntry

internal object ContinueWatchingNullType : (HistoryEntry) -> Nothing? {
    override fun invoke(t: HistoryEntry): Nothing? = null
}
