/*
 * Lists the account's favourite titles from FavoritesVm's state. ListStateBox decides between
 * spinner, error, empty text and the list. The refresh action calls the view model directly. A tap
 * hands the title's alias, or its id when there is no alias, to onTitleClick, which the caller
 * turns into navigation.
 */
package com.quasano.starter.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quasano.starter.ui.components.TitleCard
import com.quasano.starter.ui.vm.FavoritesVm

/** The account's favourite titles. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FavoritesScreen(
    onBack: () -> Unit,
    onTitleClick: (String) -> Unit,
    vm: FavoritesVm = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, so state changes made meanwhile show
    // on return.
    val state by vm.state.collectAsStateWithLifecycle()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Избранное") },
                navigationIcon = { BackButtonContent(onBack)() },
                actions = { IconButton(onClick = vm::refresh, content = refreshIcon) },
            )
        },
    ) { pad ->
        ListStateBox(state.items.isEmpty(), state.isLoading, state.error, "В избранном пока ничего нет", Modifier.padding(pad)) {
            // The empty text appears only when the list is empty, not loading and has no error;
            // otherwise this list is drawn.
            LazyColumn(
                contentPadding = PaddingValues(14.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Ids are the item keys, so a duplicate id in state.items makes LazyColumn throw.
                items(state.items, key = { it.id }) { item ->
                    TitleCard(item, onClick = { onTitleClick(item.alias ?: item.id) })
                }
            }
        }
    }
}
