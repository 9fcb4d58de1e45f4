package com.quasano.starter.ui.screens

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quasano.starter.domain.model.HistoryEntry

internal class ContinueWatchingItem(
    private val items: List<HistoryEntry>,
    private val onContinue: (HistoryEntry) -> Unit
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val e = items[index]
        // Renders the entry as a 260 dp wide card; a click passes this same entry to onContinue.
        ContinueWatchingCard(entry = e, onClick = { onContinue(e) }, modifier = Modifier.width(260.dp))
    }
}
