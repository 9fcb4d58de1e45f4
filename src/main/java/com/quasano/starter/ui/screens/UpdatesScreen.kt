/*
 * Renders the updates feed: the screen collects paged releases, the schedule header state and the
 * continue-watching state from the view model, and routes the view model's one-shot events through
 * a collector. Pull-to-refresh reloads all three sources together. The body lays out, in one lazy
 * column, the schedule item, the continue-watching item, skeletons while the first page loads, the
 * paged titles and a load-state footer. A sheet picked inside the body passes up to the screen,
 * which shows it in a modal bottom sheet. Helpers at the end format progress, schedule lines and
 * update times, and supply a shimmer and a ripple-free click modifier.
 */
package com.quasano.starter.ui.screens

import android.widget.Toast
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import coil.compose.AsyncImage
import com.quasano.starter.domain.model.HistoryEntry
import com.quasano.starter.domain.model.TitleShort
import com.quasano.starter.ui.vm.ContinueWatchingState
import com.quasano.starter.ui.vm.ScheduleHeaderUiState
import com.quasano.starter.ui.vm.ScheduleItemUi
import com.quasano.starter.ui.vm.UpdatesVm
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Owns the sheet state and the refresh action and hands everything else to the body; the modal
 * sheet is composed after the Scaffold, so it sits above the feed.
 */
@OptIn(ExperimentalSharedTransitionApi::class, ExperimentalMaterial3Api::class)
@Composable
fun UpdatesScreen(
    onOpenTitle: (releaseIdOrAlias: String, title: String?, posterUrl: String?) -> Unit,
    onPlay: (title: String, episodeId: String, seekMs: Long) -> Unit,
    vm: UpdatesVm = hiltViewModel(),
    sharedTransitionScope: SharedTransitionScope? = null,
    animatedVisibilityScope: AnimatedVisibilityScope? = null
) {
    // Paged items are collected in composition; their loadState drives the refresh indicator, the
    // skeletons and the footer.
    val paging = vm.paging.collectAsLazyPagingItems()
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // resumes with the latest value.
    val schedule by vm.schedule.collectAsStateWithLifecycle()
    val cw by vm.continueWatching.collectAsStateWithLifecycle()
    val ctx = LocalContext.current

    // --- Действия (one-shot) ---
    LaunchedEffect(vm) {
        // The effect restarts only when vm changes: Play goes to onPlay, Message becomes a toast.
        vm.events.collect(UpdatesEventCollector(onPlay, ctx))
    }

    // Модалка расписания
    var sheet by remember { mutableStateOf<ScheduleSheet?>(null) }

    // Пулл-ту-рефреш
    val isRefreshing = paging.loadState.refresh is LoadState.Loading || schedule.isLoading
    // The indicator shows while the paging refresh is loading or the schedule reports isLoading;
    // the continue-watching state does not affect it.
    val pullState = rememberPullToRefreshState()
    // Remembered per paging/vm pair so the same lambda instance is passed on each recomposition;
    // one pull reloads the paging source, the schedule and the history together.
    val refresh: () -> Unit = remember(paging, vm) {
        {
            paging.refresh()
            vm.refreshSchedule()
            vm.refreshContinueWatching()
        }
    }

    Scaffold {
        UpdatesScreenBody(
            isRefreshing = isRefreshing,
            onRefresh = refresh,
            pullState = pullState,
            paging = paging,
            schedule = schedule,
            vm = vm,
            cw = cw,
            onOpenTitle = onOpenTitle,
            sharedTransitionScope = sharedTransitionScope,
            animatedVisibilityScope = animatedVisibilityScope,
            onOpenSheet = { sheet = it }
        )
    }

    // The sheet exists only while this state is non-null; dismissing it sets null, which removes
    // the ModalBottomSheet from composition.
    if (sheet != null) {
        ModalBottomSheet(
            onDismissRequest = { sheet = null },
            containerColor = MaterialTheme.colorScheme.surface
        ) {
            // Opening a title clears the sheet before navigating, so the modal closes first; both
            // transition scopes are passed as null, so nothing from the sheet takes part in a
            // shared-element transition.
            ScheduleSheetContent(
                sheet = sheet!!,
                onOpenTitle = { idOrAlias: String, title: String?, poster: String? ->
                    sheet = null
                    onOpenTitle(idOrAlias, title, poster)
                },
                sharedTransitionScope = null,
                animatedVisibilityScope = null
            )
        }
    }
}

/**
 * The feed under pull-to-refresh: the schedule card, continue watching, then the paged releases
 * with skeletons while the first page loads and the load-state footer.
 */
@OptIn(ExperimentalSharedTransitionApi::class, ExperimentalMaterial3Api::class)
@Composable
private fun UpdatesScreenBody(
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    pullState: PullToRefreshState,
    paging: LazyPagingItems<TitleShort>,
    schedule: ScheduleHeaderUiState,
    vm: UpdatesVm,
    cw: ContinueWatchingState,
    onOpenTitle: (releaseIdOrAlias: String, title: String?, posterUrl: String?) -> Unit,
    sharedTransitionScope: SharedTransitionScope?,
    animatedVisibilityScope: AnimatedVisibilityScope?,
    onOpenSheet: (ScheduleSheet) -> Unit,
) {
    // Wrapping schedule and cw in State lets the fixed-key items read the current value through
    // the state object rather than from a captured parameter.
    val scheduleState = rememberUpdatedState(schedule)
    val cwState = rememberUpdatedState(cw)
    // The schedule card picks a sheet into this state; it is handed on to the screen at once.
    val pickedSheet = remember { mutableStateOf<ScheduleSheet?>(null) }
    // Keyed on the picked value: a non-null pick is forwarded, then reset to null, which restarts
    // the effect with nothing to do. Because of the reset, picking the same sheet twice in a row
    // still changes the key and fires again.
    LaunchedEffect(pickedSheet.value) {
        pickedSheet.value?.let { onOpenSheet(it) }
        pickedSheet.value = null
    }
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        state = pullState,
        indicator = { PullToRefreshIndicatorContent(paging, pullState, isRefreshing) },
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            contentPadding = PaddingValues(bottom = 16.dp),
        ) {
            // Fixed string keys keep these two items and their scroll position stable while paged
            // items are inserted below them.
            item(key = "schedule") { ScheduleItem(scheduleState, vm, pickedSheet) }
            item(key = "continue") { ContinueWatchingItem(cwState, vm) }
            // Skeletons appear only on a first load with an empty list; a refresh over already
            // loaded items keeps the old cards on screen instead.
            if (paging.loadState.refresh is LoadState.Loading && paging.itemCount == 0) {
                items(4) {
                    Box(
                        Modifier
                            .padding(horizontal = 12.dp)
                            .fillMaxWidth()
                            .height(124.dp)
                            .clip(MaterialTheme.shapes.medium)
                            .shimmerEffect()
                    ) { TitleCardSkeleton() }
                }
            }
            // Keys come from each title's id, so every id must be unique across all loaded pages,
            // because a lazy list rejects duplicate keys.
            items(count = paging.itemCount, key = paging.itemKey { it.id }) { index ->
                TitleItem(paging, index, onOpenTitle, sharedTransitionScope, animatedVisibilityScope)
            }
            // The footer items are added after the titles, so they sit at the end of the list.
            pagingLoadState(paging)
        }
    }
}

/**
 * Shows a header with one action and, below it, the first matching case in order: not signed in,
 * error, first load, empty history, then the horizontal history row.
 */
@Composable
internal fun ContinueWatchingSection(
    isAuthorized: Boolean,
    isLoading: Boolean,
    error: String?,
    history: List<HistoryEntry>,
    onOpenEntry: (HistoryEntry) -> Unit,
    onRetry: () -> Unit
) {
    val ctx = LocalContext.current
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Заголовок
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Продолжить просмотр", style = MaterialTheme.typography.titleMedium)
            // Priority is sign-in first, then error: an unauthorized user sees "Войти" even when
            // an error is present.
            val actionText = if (!isAuthorized) "Войти" else if (error != null) "Повторить" else "Обновить"
            // When authorized, both the "Повторить" and the "Обновить" labels call onRetry; only
            // the unauthorized case shows a toast instead.
            val onClick = remember(isAuthorized, ctx, onRetry) {
                {
                    if (!isAuthorized) {
                        Toast.makeText(ctx, "Войди в профиль для сохранения прогресса", Toast.LENGTH_SHORT).show()
                    } else onRetry()
                }
            }
            Text(
                actionText,
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelMedium,
                modifier = Modifier
                    .clip(MaterialTheme.shapes.small)
                    .clickableNoRipple(onClick = onClick)
                    .padding(4.dp)
            )
        }

        // Контент
        when {
            // The order matters: while loading with history already present, the old row stays
            // visible instead of the skeletons.
            !isAuthorized -> InfoCard(
                title = "Войди, чтобы сохранять прогресс и продолжать с того же места.",
                subtitle = "После просмотра эпизода блок появится здесь автоматически."
            )

            // The error text is cut to its first 160 characters, so a long message cannot grow the
            // card without bound.
            error != null -> InfoCard(
                title = "Не удалось загрузить историю.",
                subtitle = error.take(160)
            )

            // Skeleton cards appear only when nothing has loaded yet, two of them.
            isLoading && history.isEmpty() -> LazyRow(
                contentPadding = PaddingValues(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                items(2) { TitleCardSkeleton() }
            }

            history.isEmpty() -> InfoCard(
                title = "Пока пусто.",
                subtitle = "Начни смотреть любой тайтл — и тут появится «Продолжить» с прогрессом."
            )

            else -> LazyRow(
                contentPadding = PaddingValues(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The key joins release and episode; for release "abc" and episode "e5" it is
                // "abc/e5", and a null episode gives "abc/".
                items(
                    count = history.size,
                    key = { i -> history[i].let { "${it.releaseIdOrAlias}/${it.episodeId ?: ""}" } }
                ) { idx ->
                    ContinueWatchingItem(history, onOpenEntry, idx)
                }
            }
        }
    }
}

/**
 * A full-width tonal card with a body-style title and a muted label-style subtitle, used for the
 * non-list cases of the section.
 */
@Composable
private fun InfoCard(title: String, subtitle: String) {
    Surface(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        tonalElevation = 1.dp,
        shape = MaterialTheme.shapes.medium
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(title, style = MaterialTheme.typography.bodyMedium)
            Text(
                subtitle,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}

/**
 * Shows a 16:9 preview with a progress bar over it, then a one-line title and an optional one-line
 * subtitle; the whole card is a single click target.
 */
@Composable
internal fun ContinueWatchingCard(
    entry: HistoryEntry,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val preview = entry.episodePreviewUrl?.takeIf(String::isNotBlank)

    // --- расчёт прогресса ---
    val duration = entry.durationSec ?: 0.0
    // Missing or non-positive times count as 0, and a missing duration also becomes 0.
    val time = entry.timeSec?.takeIf { it > 0.0 } ?: 0.0
    // The ratio is clamped to 0..0.98: 600 s of 1440 s gives about 0.417, while 1440 of 1440 gives
    // 0.98, so the bar never shows as full. A zero duration yields 0, which hides the bar.
    val progress = if (duration > 0.0) (time / duration).toFloat().coerceIn(0f, 0.98f) else 0f

    // --- подпись: "Серия <n> • m:ss" ---
    val subtitle = buildString {
        // Episode ordinal 5 with time 754.0 gives "Серия 5 • 12:34"; with neither value the text
        // is blank, becomes null, and the subtitle row is skipped.
        entry.episodeOrdinal?.let { append("Серия ").append(it) }
        val t = if (time > 0.0) formatTimeSec(time) else null
        if (!t.isNullOrBlank()) {
            // The separator is added only when the episode part already wrote something.
            if (isNotEmpty()) append(" • ")
            append(t)
        }
    }.takeIf { it.isNotBlank() }

    val shape = MaterialTheme.shapes.medium

    Surface(
        modifier = modifier
            .clip(shape)
            .clickable(onClick = onClick),
        tonalElevation = 4.dp
    ) {
        Column(verticalArrangement = Arrangement.Top) {
            // ---- Превью 16:9 с плеер-бэйджем и прогресс-баром ----
            Box(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(16f / 9f)
            ) {
                // A non-blank preview is shown cropped; otherwise the fallback stacks a faded
                // poster, a tint and a small centered poster, and with no poster only the tint
                // remains.
                if (preview != null) {
                    AsyncImage(
                        model = preview,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    // Фолбэк: постер
                    val posterUrl = entry.posterUrl?.takeIf(String::isNotBlank)
                    if (posterUrl != null) {
                        AsyncImage(
                            model = posterUrl,
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .alpha(0.4f),
                            contentScale = ContentScale.Crop
                        )
                    }
                    // затемняющий слой
                    Box(
                        Modifier
                            .fillMaxSize()
                            .background(
                                color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f)
                            )
                    )

                    // постер по центру
                    if (posterUrl != null) {
                        AsyncImage(
                            model = posterUrl,
                            contentDescription = null,
                            modifier = Modifier
                                .align(Alignment.Center)
                                .height(80.dp)
                                .aspectRatio(2f / 3f, matchHeightConstraintsFirst = false)
                                .clip(MaterialTheme.shapes.small),
                            contentScale = ContentScale.Fit
                        )
                    }
                }

                // затемнение сверху для читабельности бэйджа
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.25f)),
                    contentAlignment = Alignment.Center
                ) {
                    Surface(
                        shape = MaterialTheme.shapes.extraLarge,
                        tonalElevation = 0.dp,
                        color = MaterialTheme.colorScheme.surface.copy(alpha = 0.85f)
                    ) {
                    }
                }

                // The bar is drawn only for positive progress, pinned 3 dp high at the bottom edge
                // of the image.
                if (progress > 0f) {
                    LinearProgressIndicator(
                        progress = { progress },
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .height(3.dp),
                        color = MaterialTheme.colorScheme.primary,
                        trackColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.3f)
                    )
                }
            }

            // ---- Текстовый блок ----
            Column(Modifier.padding(12.dp)) {
                Text(
                    text = entry.title,
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                if (subtitle != null) {
                    Spacer(Modifier.height(2.dp))
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}

/**
 * Lists the sheet's titles in a lazy column under its heading, or a fixed-height placeholder when
 * the list is empty.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
private fun ScheduleSheetContent(
    sheet: ScheduleSheet,
    onOpenTitle: (releaseIdOrAlias: String, title: String?, posterUrl: String?) -> Unit,
    sharedTransitionScope: SharedTransitionScope? = null,
    animatedVisibilityScope: AnimatedVisibilityScope? = null
) {
    Column(
        Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top
    ) {
        Text(sheet.title, style = MaterialTheme.typography.titleLarge)
        Spacer(Modifier.size(16.dp))

        if (sheet.items.isEmpty()) {
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(100.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    "Похоже, тут пока пусто 🙂",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        } else {
            val items = sheet.items
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                contentPadding = PaddingValues(bottom = 24.dp)
            ) {
                // Items are keyed by title id, so every id in a sheet must be unique.
                items(
                    count = items.size,
                    key = { idx -> items[idx].title.id }
                ) { idx ->
                    ScheduleItemContent(
                        items,
                        onOpenTitle,
                        sharedTransitionScope,
                        animatedVisibilityScope,
                        idx
                    )
                }
            }
        }
    }
}

/**
 * Adds footer items for the paging state. An append error adds an inline retry row, while a
 * refresh error adds a full error block only if no items are loaded. Both checks are independent,
 * so both items can appear at once.
 */
internal fun LazyListScope.pagingLoadState(
    paging: LazyPagingItems<TitleShort>
) {
    // An append in progress adds an empty item.
    when (paging.loadState.append) {
        is LoadState.Loading -> item { }

        is LoadState.Error -> item {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Ошибка загрузки", color = MaterialTheme.colorScheme.error)
                Spacer(Modifier.width(8.dp))
                // retry() re-runs the failed load, unlike the refresh() call in the block below.
                Button(
                    onClick = { paging.retry() },
                    modifier = Modifier.height(36.dp)
                ) {
                    Text("Повторить")
                }
            }
        }

        else -> Unit
    }

    // A refresh error while items are already loaded adds nothing here, so the stale list stays
    // without an error message.
    when (paging.loadState.refresh) {
        is LoadState.Error ->
            if (paging.itemCount == 0) {
                item {
                    Box(
                        modifier = Modifier
                            .fillParentMaxWidth()
                            .height(200.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Top
                        ) {
                            Text("Не удалось загрузить ленту")
                            Spacer(Modifier.height(8.dp))
                            Button(onClick = { paging.refresh() }) { Text("Повторить") }
                        }
                    }
                }
            }

        else -> Unit
    }
}

/**
 * Truncates to whole seconds and clamps negatives to 0; minutes are not split into hours, so 754.9
 * gives "12:34" and 3725 gives "62:05".
 */
private fun formatTimeSec(sec: Double): String {
    val s = maxOf(0, sec.toInt())
    val m = s / 60
    val r = s % 60
    return String.format("%d:%02d", m, r)
}

/**
 * Joins the available parts with " • " and returns null when none apply. For example, not fully
 * released, next episode 7, last ordinal 6.0 and an update today give "След.: 7 • Посл.: 6 •
 * Сегодня в 08:55".
 */
internal fun ScheduleItemUi.toScheduleLine(): String? {
    val parts = ArrayList<String>(4)
    // A fully released season replaces the next-episode part, so the two are never shown together.
    if (fullSeasonReleased) parts += "Сезон полностью"
    else nextEpisodeNumber?.let { parts += "След.: $it" }
    lastEpisodeOrdinal?.let { parts += "Посл.: ${it.toPrettyOrdinal()}" }
    formatUpdatedAt(lastEpisodeUpdatedAt)?.let(parts::add)
    val s = parts.joinToString(" • ")
    return s.takeIf { it.isNotBlank() }
}


/**
 * Whole values drop the fraction, as 6.0 to "6", and others keep one decimal, as 6.5 to "6.5";
 * format uses the default locale, so the separator may be a comma.
 */
private fun Double.toPrettyOrdinal(): String {
    val i = toInt()
    return if (this == i.toDouble()) i.toString() else "%.1f".format(this)
}

/** "Сегодня в 08:55" / "11.10 в 12:05". Возвращает null для пустой строки/ошибки. */
private fun formatUpdatedAt(raw: String?): String? {
    // Null, empty and whitespace-only input all return null before any parsing.
    if (raw.isNullOrBlank()) return null
    // The current date and all conversions use the device's default zone, so "today" follows the
    // device clock and zone.
    val zone = ZoneId.systemDefault()
    val today = LocalDate.now(zone)
    // Three formats are tried in order: an instant with a UTC designator, then a date-time with an
    // offset converted to the device zone, then a local date-time taken as is. If all three fail,
    // the function returns null.
    val parsed = runCatching { Instant.parse(raw).atZone(zone).toLocalDateTime() }.getOrNull()
        ?: runCatching { OffsetDateTime.parse(raw).atZoneSameInstant(zone).toLocalDateTime() }.getOrNull()
        ?: runCatching { LocalDateTime.parse(raw) }.getOrNull()
        ?: return null

    val time = DateTimeFormatter.ofPattern("HH:mm")
    val short = DateTimeFormatter.ofPattern("dd.MM")
    // A timestamp from the same local day gets "Сегодня"; any other gets day.month with no year,
    // then the time.
    return if (parsed.toLocalDate() == today) "Сегодня в ${parsed.format(time)}"
    else parsed.format(short) + " в " + parsed.format(time)
}

/* ----------------------------------------
   Utils / helpers
   ---------------------------------------- */

@Suppress("ModifierFactoryUnreferencedReceiver")
@Composable
private fun Modifier.clickableNoRipple(
    onClick: () -> Unit
): Modifier {
    // The interaction source is remembered per call site; passing a null indication removes the
    // ripple while keeping the click.
    val interaction = remember { MutableInteractionSource() }
    return this.clickable(
        interactionSource = interaction,
        indication = null,
        enabled = true,
        onClickLabel = null,
        role = null,
        onClick = onClick
    )
}

/**
 * composed gives each element its own infinite transition; translate runs linearly from 0 to 1000
 * over 1000 ms and then jumps back to 0.
 */
fun Modifier.shimmerEffect(): Modifier = composed {
    val transition = rememberInfiniteTransition(label = "shimmer")
    val translate by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1000f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "shimmerTranslate"
    )
    // Bright, faint, then bright again, so a faint band sweeps across the element.
    val shimmerColors = listOf(
        Color.LightGray.copy(alpha = 0.6f),
        Color.LightGray.copy(alpha = 0.2f),
        Color.LightGray.copy(alpha = 0.6f),
    )
    // translate is read during composition, so each frame rebuilds this modifier and the brush
    // with it. The gradient runs diagonally from (translate − 200, 0) to (translate, 200) and is
    // drawn behind the content.
    this.drawWithCache {
        val brush = Brush.linearGradient(
            colors = shimmerColors,
            start = Offset(translate - 200f, 0f),
            end = Offset(translate, 200f)
        )
        onDrawBehind { drawRect(brush) }
    }
}

/**
 * A full-width, transparent, 12 dp-rounded surface with no content, so only the parent's size and
 * shimmer are visible.
 */
@Composable
fun TitleCardSkeleton() {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = Color.Transparent
    ) {
    }
}
