/*
 * Shows one franchise's releases. Loading is started by the collection id, and the screen reads
 * the result from FranchiseVm.ui. The top bar shows the loaded title once there is one. Each
 * release opens by alias, falling back to its id. There is no empty text, so a finished empty
 * franchise shows an empty list.
 */
package com.quasano.starter.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quasano.starter.ui.components.TitleCard
import com.quasano.starter.ui.vm.FranchiseVm

/** A franchise's page: its releases, each opening its title by alias (or id). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FranchiseScreen(
    collectionId: String,
    onBack: () -> Unit,
    onOpenTitle: (alias: String) -> Unit,
    vm: FranchiseVm = hiltViewModel(),
) {
    // Keyed on collectionId, so load runs when the screen enters composition and again only when
    // the id changes, not on recomposition.
    LaunchedEffect(collectionId) { vm.load(collectionId) }
    val ui by vm.ui.collectAsStateWithLifecycle()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(ui.title ?: "Франшиза") },
                navigationIcon = { BackButtonContent(onBack)() },
            )
        },
    ) { pad ->
        ListStateBox(ui.releases.isEmpty(), ui.loading, ui.error, emptyText = null, Modifier.padding(pad)) {
            LazyColumn(
                contentPadding = PaddingValues(14.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Release ids are the keys and must be unique within ui.releases.
                items(ui.releases, key = { it.id }) { item ->
                    TitleCard(item, onClick = { onOpenTitle(item.alias ?: item.id) })
                }
            }
        }
    }
}
