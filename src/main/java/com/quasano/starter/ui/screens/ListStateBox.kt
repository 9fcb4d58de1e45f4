package com.quasano.starter.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * A list screen's body: while it has no items, a spinner during a load, else the error, else
 * [emptyText]; otherwise (or with no [emptyText]) the [list].
 */
@Composable
internal fun ListStateBox(
    isEmpty: Boolean,
    isLoading: Boolean,
    error: String?,
    emptyText: String?,
    modifier: Modifier = Modifier,
    list: @Composable () -> Unit,
) {
    Box(Modifier.fillMaxSize().then(modifier)) {
        when {
            isEmpty && isLoading -> CircularProgressIndicator(Modifier.align(Alignment.Center))
            isEmpty && error != null ->
                Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.align(Alignment.Center))
            isEmpty && emptyText != null -> Text(emptyText, modifier = Modifier.align(Alignment.Center))
            else -> list()
        }
    }
}
