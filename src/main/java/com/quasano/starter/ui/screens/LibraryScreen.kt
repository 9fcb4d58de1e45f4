/*
 * Shows the account's library with one tab per UserCollectionType. Selecting a tab calls
 * vm.setType. Paging is driven by rows announcing their index to loadMoreIfNeeded. Items open by
 * alias, falling back to their id.
 */
package com.quasano.starter.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.PrimaryScrollableTabRow
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quasano.starter.domain.model.UserCollectionType
import com.quasano.starter.ui.components.TitleCard
import com.quasano.starter.ui.vm.LibraryVm

/** The account's library: a tab per collection type, paged as the list nears its end. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LibraryScreen(
    onBack: () -> Unit,
    onTitleClick: (String) -> Unit,
    vm: LibraryVm = hiltViewModel(),
) {
    // State is read only while the lifecycle is at least STARTED.
    val state by vm.state.collectAsStateWithLifecycle()
    Scaffold(
        topBar = { TopAppBar(title = { Text("Библиотека") }, navigationIcon = { BackButtonContent(onBack)() }) },
    ) { pad ->
        Column(Modifier.padding(pad)) {
            // The tab index is the enum ordinal, which matches because the tabs are built from
            // entries in the same order.
            PrimaryScrollableTabRow(selectedTabIndex = state.selectedType.ordinal) {
                UserCollectionType.entries.forEach { type ->
                    Tab(
                        selected = type == state.selectedType,
                        onClick = { vm.setType(type) },
                        text = { Text(type.title) },
                    )
                }
            }
            // No padding modifier here; the enclosing Column already applies the Scaffold padding.
            ListStateBox(state.items.isEmpty(), state.isLoading, state.error, "Здесь пока пусто") {
                LazyColumn(
                    contentPadding = PaddingValues(14.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The LaunchedEffect below is keyed by index, so it fires when a row enters
                    // composition, including when a row scrolls back into view.
                    itemsIndexed(state.items, key = { _, item -> item.id }) { index, item ->
                        // Each shown row tells the view model how far the list has come.
                        LaunchedEffect(index) { vm.loadMoreIfNeeded(index) }
                        TitleCard(item, onClick = { onTitleClick(item.alias ?: item.id) })
                    }
                    // With no items and loading, ListStateBox shows its own centred spinner
                    // instead; this footer spinner shows only while more pages load under existing
                    // items.
                    if (state.isLoading) {
                        item { CircularProgressIndicator(Modifier.fillMaxWidth().padding(8.dp)) }
                    }
                }
            }
        }
    }
}
