/*
 * Renders a catalogue screen as one vertical list of presets, filter chips, an optional franchise
 * strip and a paged list of titles, plus a bottom sheet for editing one filter at a time.
 * CollectionsScreen reads the view model's UI state and paging flow and keeps only the open sheet
 * as local state. Opening a sheet first asks the view model to load that sheet's reference data.
 * While that data loads, every sheet shows a shared spinner template. Selections in a sheet go
 * back to the view model through callback objects built from it, and the updated state then
 * redraws the chips and sheets.
 */
package com.quasano.starter.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems

import com.quasano.starter.domain.model.TitleShort
import com.quasano.starter.ui.components.TitleCard
import com.quasano.starter.ui.vm.CollectionsFiltersUi
import com.quasano.starter.ui.vm.CollectionsSheet
import com.quasano.starter.ui.vm.CollectionsUi
import com.quasano.starter.ui.vm.CollectionsVm
import com.quasano.starter.ui.vm.FranchiseUi
import com.quasano.starter.ui.vm.Preset

@OptIn(ExperimentalMaterial3Api::class, ExperimentalSharedTransitionApi::class)
@Composable
fun CollectionsScreen(
    onOpenTitle: (alias: String, id: String?, poster: String?) -> Unit,
    onOpenFranchise: (id: String) -> Unit,
    vm: CollectionsVm = hiltViewModel(),
    sharedTransitionScope: SharedTransitionScope? = null,
    animatedVisibilityScope: AnimatedVisibilityScope? = null,
) {
    // The state object is kept as well as the delegated value below, because the item content
    // functions are given the State itself rather than a snapshot.
    val uiState = vm.ui.collectAsStateWithLifecycle()
    val ui by uiState
    val pagingItems: LazyPagingItems<TitleShort> = vm.paging.collectAsLazyPagingItems()
    // Kept with rememberSaveable, so an open sheet survives configuration changes; the
    // CollectionsSheet value must therefore be storable by the default saver.
    val activeSheet = rememberSaveable { mutableStateOf<CollectionsSheet?>(null) }

    // Keyed on the open sheet, so this reruns on every change, including null to the same sheet
    // after a dismiss; each opening asks the view model to ensure that sheet's reference data, and
    // closing (null) does nothing.
    LaunchedEffect(activeSheet.value) {
        when (activeSheet.value) {
            CollectionsSheet.Types -> vm.ensureTypes()
            CollectionsSheet.Genres -> vm.ensureGenres()
            CollectionsSheet.Years -> vm.ensureYears()
            CollectionsSheet.Sorting -> vm.ensureSorting()
            null -> Unit
        }
    }
    // Runs once when the screen enters composition and reads the franchise list as it is then; if
    // franchises were already loaded, as when returning to the screen with the same view model, no
    // refresh is requested.
    LaunchedEffect(Unit) {
        if (ui.franchises.isEmpty()) vm.refreshFranchises()
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(bottom = 18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Fixed string keys keep these header rows apart from the catalogue rows, whose keys are
        // title ids or indexed fallbacks.
        item(key = "presets") { PresetsItemContent(vm, uiState) }

        item(key = "filters") { FiltersItemContent(activeSheet, vm, uiState) }

        // The franchise row is left out entirely when the list is empty, rather than showing an
        // empty header.
        if (ui.franchises.isNotEmpty()) {
            item(key = "franchises") { FranchisesItemContent(onOpenFranchise, uiState) }
        }

        // Catalogue rows are appended after the headers in the same LazyColumn, so the whole
        // screen scrolls as one list.
        catalogListContent(
            pagingItems = pagingItems,
            onOpenTitle = onOpenTitle,
            sharedTransitionScope = sharedTransitionScope,
            animatedVisibilityScope = animatedVisibilityScope,
        )
    }

    // The sheet is composed only while a sheet is selected, and its state is created inside this
    // block, so each opening starts from a fresh, fully expanded sheet with no partially expanded
    // stop.
    activeSheet.value?.let { sheet ->
        val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ModalBottomSheet(
            onDismissRequest = { activeSheet.value = null },
            sheetState = state,
            containerColor = MaterialTheme.colorScheme.surface,
        ) {
            // Each branch passes the current UI snapshot and callback objects built from the view
            // model; the sheet functions never talk to the view model directly.
            when (sheet) {
                CollectionsSheet.Types -> CollectionsTypesSheet(ui, ToggleTypeReference(vm))
                CollectionsSheet.Genres -> CollectionsGenresSheet(ui, ToggleGenreReference(vm))
                CollectionsSheet.Years -> CollectionsYearsSheet(
                    ui = ui,
                    onApply = SetYearRangeReference(vm),
                    onClear = ClearYearsReference(vm),
                )
                CollectionsSheet.Sorting -> CollectionsSortingSheet(ui, SetSortingReference(vm))
            }
            // Adds bottom space under every sheet's content, whatever the sheet type.
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Emits the catalogue part of the list according to paging state, in a fixed order of checks:
 * initial load, initial error, empty result, then the rows followed by an append footer. Each
 * early return means at most one of the first three cases is shown, and while a refresh is
 * loading, rows that are already loaded are hidden too.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
private fun LazyListScope.catalogListContent(
    pagingItems: LazyPagingItems<TitleShort>,
    onOpenTitle: (alias: String, id: String?, poster: String?) -> Unit,
    sharedTransitionScope: SharedTransitionScope?,
    animatedVisibilityScope: AnimatedVisibilityScope?,
) {
    val loadState = pagingItems.loadState

    when (val refresh = loadState.refresh) {
        is LoadState.Loading -> {
            // Placeholder rows while the first page is loading.
            items(count = 6) {
            }
            return
        }
        is LoadState.Error -> {
            // A failed first load shows a full-width message with the error text, or a generic
            // message when the exception has none, and a button that restarts paging from scratch
            // with refresh().
            item {
                Column(
                    modifier = Modifier
                        .fillParentMaxWidth()
                        .padding(32.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text("Не удалось загрузить список", style = MaterialTheme.typography.titleMedium)
                    Text(
                        text = refresh.error.message ?: "Произошла ошибка",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Spacer(Modifier.height(12.dp))
                    Button(onClick = { pagingItems.refresh() }) { Text("Повторить") }
                }
            }
            return
        }
        else -> Unit
    }

    // Reached only when refresh is not loading and not in error, so a finished load with zero
    // items shows the "nothing found" text instead of an empty gap.
    if (pagingItems.itemCount == 0) {
        item {
            Text(
                text = "Ничего не найдено",
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        return
    }

    // The key falls back to "placeholder_$idx" for slots whose item is still null, so unloaded
    // positions still get distinct keys; loaded items are keyed by id, which must be unique across
    // the list because Compose rejects duplicate keys.
    items(
        count = pagingItems.itemCount,
        key = { idx -> pagingItems[idx]?.id ?: "placeholder_$idx" },
    ) { idx ->
        val item = pagingItems[idx] ?: return@items
        Box(Modifier.padding(horizontal = 14.dp)) {
            TitleCard(
                item,
                {
                    // The alias is preferred as the first argument and the id is used when there
                    // is no alias. For example, alias null and id "42" gives onOpenTitle("42",
                    // "42", poster).
                    val id = item.alias ?: item.id
                    onOpenTitle(id, item.id, item.posterUrl)
                },
                sharedTransitionScope = sharedTransitionScope,
                animatedVisibilityScope = animatedVisibilityScope,
            )
        }
    }

    // The footer follows the rows: a spinner while the next page loads, or an error line whose
    // button calls retry(), which repeats only the failed load and keeps the items already shown.
    when (val append = loadState.append) {
        is LoadState.Loading -> item {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator()
            }
        }
        is LoadState.Error -> item {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "Ошибка загрузки",
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.width(8.dp))
                Button(
                    onClick = { pagingItems.retry() },
                    modifier = Modifier.height(32.dp),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
                ) { Text("Ещё раз") }
            }
        }
        else -> Unit
    }
}

/**
 * Shows one chip for each Preset entry in declaration order; only the chip equal to activePreset
 * gets the primary-container colours, and tapping any chip just reports it to onSelect.
 */
@Composable
internal fun PresetsRow(activePreset: Preset, onSelect: (Preset) -> Unit) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = 14.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        items(Preset.entries) { p ->
            AssistChip(
                onClick = { onSelect(p) },
                label = { Text(p.title) },
                colors = if (activePreset == p) {
                    AssistChipDefaults.assistChipColors(
                        containerColor = MaterialTheme.colorScheme.primaryContainer,
                        labelColor = MaterialTheme.colorScheme.onPrimaryContainer,
                    )
                } else AssistChipDefaults.assistChipColors(),
            )
        }
    }
}

/**
 * Chips that open the filter sheets, each marked selected when its filter holds a value; the
 * sorting chip is never marked selected, and reset is a plain assist chip that calls onReset.
 */
@Composable
internal fun FiltersRow(
    filters: CollectionsFiltersUi,
    onSelectSheet: (CollectionsSheet) -> Unit,
    onReset: () -> Unit,
) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item {
            FilterChip(
                selected = filters.genreIds.isNotEmpty(),
                onClick = { onSelectSheet(CollectionsSheet.Genres) },
                label = {
                    Text(
                        if (filters.genreIds.isEmpty()) "Жанры" else "Жанры · ${filters.genreIds.size}",
                    )
                },
            )
        }
        item {
            FilterChip(
                selected = filters.types.isNotEmpty(),
                onClick = { onSelectSheet(CollectionsSheet.Types) },
                label = {
                    Text(
                        if (filters.types.isEmpty()) "Тип" else "Тип · ${filters.types.size}",
                    )
                },
            )
        }
        item {
            FilterChip(
                selected = filters.fromYear != null || filters.toYear != null,
                onClick = { onSelectSheet(CollectionsSheet.Years) },
                label = {
                    Text(
                        when {
                            // With both bounds the label is a range, for example 2000 and 2010
                            // give "2000–2010"; with only one bound it uses a from or to prefix,
                            // and with neither the generic label.
                            filters.fromYear != null && filters.toYear != null -> "${filters.fromYear}–${filters.toYear}"
                            filters.fromYear != null -> "с ${filters.fromYear}"
                            filters.toYear != null -> "до ${filters.toYear}"
                            else -> "Годы"
                        },
                    )
                },
            )
        }
        item {
            FilterChip(
                selected = false,
                onClick = { onSelectSheet(CollectionsSheet.Sorting) },
                label = { Text("Сортировка") },
            )
        }
        item {
            AssistChip(
                onClick = onReset,
                label = { Text("Сброс") },
            )
        }
    }
}

/**
 * Titled horizontal strip of franchise cards; each card shows only the release count and opens the
 * franchise by id on tap.
 */
@Composable
internal fun FranchisesRow(franchises: List<FranchiseUi>, onOpenFranchise: (id: String) -> Unit) {
    Column {
        Text(
            text = "Франшизы",
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 4.dp),
            style = MaterialTheme.typography.titleMedium,
        )
        LazyRow(
            contentPadding = PaddingValues(horizontal = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Keyed by franchise id, so ids in the list must be unique.
            items(franchises.size, key = { i -> franchises[i].id }) { i ->
                val franchise = franchises[i]
                Surface(
                    color = MaterialTheme.colorScheme.surfaceContainerHigh,
                    shape = RoundedCornerShape(16.dp),
                    modifier = Modifier
                        .padding(vertical = 4.dp)
                        .clickable { onOpenFranchise(franchise.id) },
                ) {
                    Box(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp)) {
                        Text(
                            text = "${franchise.totalReleases} релизов",
                            style = MaterialTheme.typography.titleSmall,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Multi-select list of types: a row is marked when the filter's type set contains its value, and
 * tapping sends that value to onToggle, so selecting and deselecting depend on the callback.
 */
@Composable
private fun CollectionsTypesSheet(
    ui: CollectionsUi,
    onToggle: (String) -> Unit,
) = SheetContentTemplate(
    title = "Типы",
    loading = ui.referencesLoading,
) {
    LazyColumn(
        contentPadding = PaddingValues(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        items(ui.types.size) { i ->
            val t = ui.types[i]
            SelectionRow(
                title = t.description,
                selected = ui.filters.types.contains(t.value),
                onClick = { onToggle(t.value) },
            )
        }
    }
}

/**
 * Multi-select genre list like the type sheet, but the item key, content type and row body come
 * from helper objects given the genre list.
 */
@Composable
private fun CollectionsGenresSheet(
    ui: CollectionsUi,
    onToggle: (Int) -> Unit,
) = SheetContentTemplate(
    title = "Жанры",
    loading = ui.referencesLoading,
) {
    LazyColumn(
        contentPadding = PaddingValues(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        items(
            count = ui.genres.size,
            key = GenresSheetKeyLookup({ it.id }, ui.genres),
            contentType = GenresSheetContentTypeLookup(GenresSheetNoContentType, ui.genres),
        ) { i -> GenresSheetItemContent(ui.genres, ui, onToggle, i) }
    }
}

/**
 * Range picker for release years. The slider is kept locally and reaches the filter only through
 * Apply, while Clear calls onClear and leaves the slider to reset when the filters change.
 */
@Composable
private fun CollectionsYearsSheet(
    ui: CollectionsUi,
    onApply: (Int, Int) -> Unit,
    onClear: () -> Unit,
) = SheetContentTemplate(
    title = "Годы",
    loading = ui.referencesLoading,
) {
    val years = ui.years
    val current = ui.filters
    // With no years loaded the range falls back to 1990, and the maximum falls back to the
    // minimum, so an empty list gives a single-point range.
    val minYear = years.minOrNull() ?: 1990
    val maxYear = years.maxOrNull() ?: minYear
    // Missing filter bounds default to the ends of the available range, so with years 2000..2024
    // and no filter the slider spans 2000–2024.
    val start = current.fromYear ?: minYear
    val end = current.toYear ?: maxYear

    // Keyed on the bounds and the range, so any change to the filter or the year list replaces the
    // dragged, unapplied value with the new starting range.
    val sliderState = remember(start, end, minYear, maxYear) {
        androidx.compose.runtime.mutableStateOf((start..end).let { it.first.toFloat()..it.last.toFloat() })
    }

    Column(Modifier.padding(horizontal = 4.dp)) {
        Text(
            text = "${sliderState.value.start.toInt()} – ${sliderState.value.endInclusive.toInt()}",
            style = MaterialTheme.typography.headlineSmall,
            color = MaterialTheme.colorScheme.primary,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(16.dp))
        RangeSlider(
            value = sliderState.value,
            onValueChange = { sliderState.value = it },
            valueRange = minYear.toFloat()..maxYear.toFloat(),
            steps = (maxYear - minYear - 1).coerceAtMost(60).coerceAtLeast(0),
        )
        Spacer(Modifier.height(24.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            FilledTonalButton(
                onClick = onClear,
                modifier = Modifier.weight(1f),
            ) { Text("Сбросить") }
            // Float positions are truncated with toInt before being applied; with the step grid
            // above they land on whole years whenever the range is 61 years or less.
            Button(
                onClick = {
                    onApply(
                        sliderState.value.start.toInt(),
                        sliderState.value.endInclusive.toInt(),
                    )
                },
                modifier = Modifier.weight(1f),
            ) { Text("Применить") }
        }
    }
}

/**
 * Single-choice list: a row is marked when its value equals the current sorting filter, and the
 * click handler is built from onSelect and that option.
 */
@Composable
private fun CollectionsSortingSheet(
    ui: CollectionsUi,
    onSelect: (String) -> Unit,
) = SheetContentTemplate(
    title = "Сортировка",
    loading = ui.referencesLoading,
) {
    LazyColumn(
        contentPadding = PaddingValues(bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        items(ui.sorting.size) { i ->
            val s = ui.sorting[i]
            SelectionRow(
                title = s.label,
                selected = ui.filters.sorting == s.value,
                onClick = SortingSelectClick(onSelect, s),
            )
        }
    }
}

/**
 * Shared frame for all four sheets: a title, then either a 100dp spinner or the content. The one
 * referencesLoading flag decides this for whichever sheet is open.
 */
@Composable
private fun SheetContentTemplate(
    title: String,
    loading: Boolean,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
    ) {
        Text(title, style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.height(16.dp))
        if (loading) {
            Box(Modifier.fillMaxWidth().height(100.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else content()
    }
}

/**
 * Full-width selectable row used by the sheets. Selection changes the background to primary
 * container, adjusts text colours to match and shows a trailing check mark; the optional subtitle
 * is drawn only when it is not null.
 */
@Composable
internal fun SelectionRow(
    title: String,
    subtitle: String? = null,
    selected: Boolean,
    onClick: () -> Unit,
) {
    val container = if (selected) MaterialTheme.colorScheme.primaryContainer
    else MaterialTheme.colorScheme.surface

    // The Surface overload that takes onClick makes the whole row the click target, so the inner
    // texts need no handlers of their own.
    androidx.compose.material3.Surface(
        onClick = onClick,
        color = container,
        shape = androidx.compose.material3.MaterialTheme.shapes.medium,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The text column takes the remaining width, so the check icon stays at the end
            // however long the title is.
            Column(Modifier.weight(1f)) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.bodyLarge,
                    color = if (selected) MaterialTheme.colorScheme.onPrimaryContainer
                            else MaterialTheme.colorScheme.onSurface,
                )
                if (subtitle != null) {
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.labelMedium,
                        color = if (selected) MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.7f)
                                else MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            if (selected) {
                Icon(
                    Icons.Rounded.Check,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
}
