/*
 * Builds a Compose search screen over a query and a paged result list that both come from
 * SearchVm. SearchScreen collects the query flow and the paging flow. Typing in SearchField writes
 * back through vm.setQuery, so the new query returns through the flow and recomposes the screen.
 * SearchContent then shows exactly one of these: a prompt, a loading spinner, an error, an empty
 * message or the list. The list ends with a footer, added by pagingAppendState, that shows the
 * state of the next page. On entry the field takes focus, and any noticeable scroll clears focus
 * and hides the keyboard.
 */
package com.quasano.starter.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.quasano.starter.domain.model.TitleShort
import com.quasano.starter.ui.components.TitleCard
import com.quasano.starter.ui.vm.SearchVm

@Composable
fun SearchScreen(
    onOpenTitle: (String) -> Unit,
    vm: SearchVm = hiltViewModel(),
) {
    // collectAsState turns the query StateFlow into Compose state, so each setQuery call
    // recomposes the field and the content with the new text.
    val query by vm.query.collectAsState()
    val items = vm.paging.collectAsLazyPagingItems()
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // Kept in remember so the same requester survives recomposition. It is attached to the text
    // field through the focusRequester modifier. The LaunchedEffect below runs once, after the
    // first composition has attached it, so requestFocus has a target.
    val requester = remember { FocusRequester() }

    // Автоматически поставить фокус в поле при входе
    LaunchedEffect(Unit) { requester.requestFocus() }

    // Скрывать клавиатуру при скролле
    val nestedScrollConnection = remember {
        // The lambda keeps the focusManager and keyboardController captured on the first
        // composition, because remember has no keys.
        object : NestedScrollConnection {
            /**
             * Returns Offset.Zero, so it consumes nothing and the list still scrolls normally. The
             * 5-pixel threshold ignores tiny deltas: a delta of -3 does nothing, while a delta of
             * -12 clears focus and hides the keyboard.
             */
            override fun onPreScroll(
                available: androidx.compose.ui.geometry.Offset,
                source: NestedScrollSource,
            ): androidx.compose.ui.geometry.Offset {
                // При любом скролле скрываем клавиатуру (достаточно маленькой дельты)
                if (available.y < -5f || available.y > 5f) {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                }
                return Offset.Zero
            }
        }
    }

    // The nestedScroll modifier sits on the parent Column, so scroll deltas from the LazyColumn
    // inside SearchContent pass through the connection first.
    Column(
        Modifier.fillMaxSize().nestedScroll(nestedScrollConnection),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // onClear sets an empty query. Its length of 0 is under 2, so SearchContent returns to the
        // prompt.
        SearchField(
            query = query,
            requester = requester,
            onQueryChange = vm::setQuery,
            onClear = { vm.setQuery("") },
            onImeSearch = {
                // Enter на клавиатуре — убрать фокус и спрятать клаву
                focusManager.clearFocus()
                keyboardController?.hide()
            },
        )

        // Clearing focus before navigating drops the field's focus and the keyboard it holds open.
        SearchContent(
            query = query,
            items = items,
            onOpenTitle = { id ->
                focusManager.clearFocus()
                onOpenTitle(id)
            },
        )
    }
}

@Composable
private fun SearchField(
    query: String,
    requester: FocusRequester,
    onQueryChange: (String) -> Unit,
    onClear: () -> Unit,
    onImeSearch: () -> Unit,
) {
    // The clear button in trailingIcon exists only while the query is non-empty. The Search IME
    // action calls onImeSearch and does not start a search itself, because results already follow
    // every keystroke.
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        placeholder = { Text("Название тайтла") },
        leadingIcon = { Icon(Icons.Outlined.Search, contentDescription = null) },
        trailingIcon = {
            if (query.isNotEmpty()) {
                IconButton(onClick = onClear) { Icon(Icons.Outlined.Close, null) }
            }
        },
        singleLine = true,
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .focusRequester(requester),
        keyboardOptions = KeyboardOptions(
            imeAction = ImeAction.Search
        ),
        keyboardActions = KeyboardActions(
            onSearch = { onImeSearch() }
        ),
        shape = CircleShape,
    )
}

@Composable
private fun SearchContent(
    query: String,
    items: LazyPagingItems<TitleShort>,
    onOpenTitle: (String) -> Unit,
) {
    val state = items.loadState

    // Branch order matters. The query check comes first, so a short query shows the prompt even if
    // the paging state still holds older results. itemCount == 0 is reached only when refresh is
    // neither loading nor failed, so it means a finished load with no results.
    when {
        // Trimming means "  a " counts as length 1 and shows the prompt, while "ab" goes on to the
        // paging states.
        query.trim().length < 2 -> {
            // Экран "введите запрос"
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    "Введите название тайтла\nдля поиска",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyLarge,
                    textAlign = TextAlign.Center
                )
            }
        }

        state.refresh is LoadState.Loading -> {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }

        state.refresh is LoadState.Error -> {
            // Reads refresh again with an explicit cast, because the is check above is not used as
            // a smart cast here.
            val error = state.refresh as LoadState.Error
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text("Ошибка поиска", style = MaterialTheme.typography.titleMedium)
                    // Falls back to a fixed text when the exception has no message.
                    Text(
                        error.error.message ?: "Что-то пошло не так",
                        modifier = Modifier.padding(top = 4.dp, bottom = 12.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // refresh restarts loading from the first page for the current query.
                    Button(onClick = { items.refresh() }) { Text("Повторить") }
                }
            }
        }

        items.itemCount == 0 -> {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    "Ничего не найдено \uD83D\uDE14",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }

        else -> {
            LazyColumn(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Every key must be unique. A loaded row uses its id, and a null placeholder uses
                // "placeholder_$index", which differs for each index.
                items(
                    count = items.itemCount,
                    key = { index -> items[index]?.id ?: "placeholder_$index" },
                ) { index ->
                    items[index].let { ts ->
                        if (ts != null) {
                            // Navigation gets the alias when it is present, and otherwise the id.
                            // A null entry at this index draws nothing.
                            val alias = ts.alias ?: ts.id
                            TitleCard(
                                item = ts,
                                onClick = { onOpenTitle(alias) }
                            )
                        }
                    }
                }
                // Adds the footer after the result rows so it appears at the bottom of the list.
                pagingAppendState(items)
            }
        }
    }
}

/**
 * Adds at most one item. If append is NotLoading, nothing is added.
 */
private fun LazyListScope.pagingAppendState(
    items: LazyPagingItems<TitleShort>,
) {
    val append = items.loadState.append
    when {
        append is LoadState.Loading -> item {
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }
        // Shown when loading the next page failed, while the rows already loaded stay visible
        // above it.
        append is LoadState.Error -> item {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Ошибка загрузки", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.size(8.dp))
                // retry repeats only the failed load. Unlike refresh in the full-screen error, it
                // keeps the pages already loaded.
                Button(onClick = { items.retry() }, contentPadding = PaddingValues(horizontal = 12.dp), modifier = Modifier.height(36.dp)) {
                    Text("Повторить")
                }
            }
        }
    }
}
