/*
 * Shows the account's watch history and reacts to one-off events from HistoryVm. Screen state is
 * collected as State and passed on to HistoryEntryItem, which renders each row. Events go through
 * handleHistoryEvent with onPlay and the snackbar host, so playback navigation and messages are
 * started from there. HistoryItem is the row layout: a card that opens the title, plus a continue
 * button for unfinished entries.
 */
package com.quasano.starter.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quasano.starter.domain.model.HistoryEntry
import com.quasano.starter.ui.vm.HistoryVm

/** The account's watch history: a card opens the title, «Продолжить» plays from the saved position. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HistoryScreen(
    onBack: () -> Unit,
    onTitleClick: (String) -> Unit,
    onPlay: (title: String, episodeId: String, seekMs: Long) -> Unit,
    vm: HistoryVm = hiltViewModel(),
) {
    // Kept as a State rather than a delegated value, because HistoryEntryItem receives the holder
    // and reads it itself.
    val state = vm.state.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    // Keyed on the view model, so one collector runs per view-model instance and stops when the
    // screen leaves composition.
    LaunchedEffect(vm) { vm.events.collect { handleHistoryEvent(it, onPlay, snackbar) } }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("История") },
                navigationIcon = { BackButtonContent(onBack)() },
                actions = { HistoryRefreshAction(vm)(this) },
            )
        },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { pad ->
        val s = state.value
        // The empty message appears only after loading ends without an error.
        ListStateBox(s.items.isEmpty(), s.isLoading, s.error, "История пока пуста", Modifier.padding(pad)) {
            LazyColumn(
                contentPadding = PaddingValues(14.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // A key joins release and episode, e.g. "abc/42". A null episodeId yields
                // "abc/null", and two entries with the same pair would give duplicate keys, which
                // LazyColumn rejects.
                items(count = s.items.size, key = { "${s.items[it].releaseIdOrAlias}/${s.items[it].episodeId}" }) { index ->
                    HistoryEntryItem(onTitleClick, vm, state)(this, index)
                }
            }
        }
    }
}

/**
 * Row layout for one history entry. Clicking the card opens the title. Unwatched entries also get
 * a right-aligned button that calls onContinue.
 */
@Composable
internal fun HistoryItem(entry: HistoryEntry, onOpen: () -> Unit, onContinue: () -> Unit) {
    Column {
        ContinueWatchingCard(entry = entry, onClick = onOpen)
        // Watched entries get no continue button, so their only action is opening the title.
        if (!entry.isWatched) {
            TextButton(onClick = onContinue, modifier = Modifier.align(Alignment.End)) { Text("Продолжить") }
        }
    }
}
