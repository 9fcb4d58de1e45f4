/*
 * Builds the title page: it loads a release by id or alias, joins it with the player's per-episode
 * timecodes, and lays out a header, actions, description, recommendations and episodes.
 * `TitleScreen` owns the shared state: the collected title state, the timecode map, a snackbar
 * host and two flags that open the library and seasons bottom sheets. From these it derives the
 * ordinal-sorted episode list and the play button's target, and passes everything to
 * `TitleScreenContent`. The internal composables are stateless pieces that render only the values
 * and callbacks they are given. `playButtonData` chooses which episode to play and at what offset.
 */
package com.quasano.starter.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.quasano.starter.data.network.dto.accounts.views.TimecodeTupleDto
import com.quasano.starter.domain.model.ReleaseEpisode
import com.quasano.starter.domain.model.TitleShort
import com.quasano.starter.domain.model.UserCollectionType
import com.quasano.starter.ui.vm.PlayerVm
import com.quasano.starter.ui.vm.SeasonOptionUi
import com.quasano.starter.ui.vm.TitleVm

/**
 * The title's page. [id] and [poster] come with the route when the caller knows them, so the header
 * and its shared poster show before the release loads.
 */
@OptIn(ExperimentalSharedTransitionApi::class, ExperimentalMaterial3Api::class)
@Composable
fun TitleScreen(
    idOrAlias: String,
    id: String?,
    poster: String?,
    onBack: () -> Unit,
    onPlay: (title: String, episodeId: String, seekMs: Long) -> Unit,
    onTitleClick: (String) -> Unit,
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
    vm: TitleVm = hiltViewModel(),
    playerVm: PlayerVm = hiltViewModel(),
) {
    // Keyed on `idOrAlias`, so a new route argument triggers a new load while recomposition does
    // not.
    LaunchedEffect(idOrAlias) { vm.ensureLoaded(idOrAlias) }
    // Kept as a `State` object rather than a delegate so that the top bar, content and sheet host
    // read `.value` themselves.
    val state = vm.state.collectAsStateWithLifecycle()
    // The map is keyed by episode id and gives each episode's watched flag and position in
    // seconds.
    val timecodes = playerVm.timecodes.collectAsStateWithLifecycle()
    // One snackbar host per composition; title events are shown through it.
    val snackbar = remember { SnackbarHostState() }
    LaunchedEffect(vm) { vm.events.collect { showTitleEvent(it, snackbar) } }
    // Plain `remember`, not saveable, so the sheet-open flags are not written to saved state.
    val showSeasonsSheet = remember { mutableStateOf(false) }
    val showLibrarySheet = remember { mutableStateOf(false) }

    // `release` is null until loading finishes; the header then falls back to the route's `id` and
    // `poster`.
    val release = state.value.release
    // Episodes without an ordinal sort last via `Int.MAX_VALUE`, and the stable sort keeps ties in
    // their original order. For example, ordinals 2, null, 1 become 1, 2, null. The sort reruns
    // only when the release object changes.
    val orderedEpisodes = remember(release) { release?.episodes.orEmpty().sortedBy { it.ordinal ?: Int.MAX_VALUE } }
    // `TitleScreenContent(...)` returns content that is invoked with the Scaffold padding `pad`.
    // Route-supplied `id` and `poster` take precedence over the loaded release's values.
    Scaffold(
        topBar = { TitleTopBarContent(onBack, vm, state)() },
        snackbarHost = { SnackbarHost(snackbar) },
    ) { pad ->
        TitleScreenContent(
            displayId = id ?: release?.id,
            displayPoster = poster ?: release?.posterUrl,
            displayTitle = release?.title.orEmpty(),
            release = release,
            state = state,
            sharedTransitionScope = sharedTransitionScope,
            animatedVisibilityScope = animatedVisibilityScope,
            playButtonData = playButtonData(orderedEpisodes, timecodes.value),
            onPlay = onPlay,
            showSeasonsSheet = showSeasonsSheet,
            vm = vm,
            showLibrarySheet = showLibrarySheet,
            onOpenTitle = onTitleClick,
            orderedEpisodes = orderedEpisodes,
            timecodes = timecodes,
            playerVm = playerVm,
        )(pad)
    }

    // The sheet is composed only while its flag is true; dismissing it clears the flag, which
    // removes the sheet.
    if (showLibrarySheet.value) {
        ModalBottomSheet(onDismissRequest = { showLibrarySheet.value = false }) {
            with(LibrarySheetHost(showLibrarySheet, vm, state)) { invoke() }
        }
    }
    if (showSeasonsSheet.value) {
        ModalBottomSheet(onDismissRequest = { showSeasonsSheet.value = false }) {
            val seasons = state.value.seasons
            Text("Сезоны", style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(horizontal = 16.dp))
            // While loading, the spinner shows above an empty list. Once loaded with no seasons, a
            // message shows instead and the list has zero items.
            if (state.value.seasonsLoading) {
                CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally).padding(24.dp))
            } else if (seasons.isEmpty()) {
                Text("Других сезонов нет", modifier = Modifier.padding(16.dp))
            }
            // Picking a season closes the sheet and opens that release.
            val onSelect: (SeasonOptionUi) -> Unit = { opt ->
                showSeasonsSheet.value = false
                SeasonsSheetContentItemClick(onTitleClick, opt)()
            }
            LazyColumn(
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Rows are keyed by season id, so a reordered or refreshed list keeps each row's
                // state attached to its season.
                items(
                    count = seasons.size,
                    key = SeasonsIndexedKey({ it.item.id }, seasons),
                    contentType = SeasonsIndexedContentType(SeasonsNullContentType, seasons),
                ) { index ->
                    // The sheet is a window of its own, outside the shared-transition layout, so
                    // its cards get no shared-element scopes (as the schedule sheet's).
                    with(SeasonOptionItem(seasons, onSelect, null, null)) { invoke(index) }
                }
            }
        }
    }
}

/**
 * The play button resumes the first episode watched part way (past 5 s, as the episode rows
 * resume), else starts the first unwatched one, else the first episode.
 */
private fun playButtonData(episodes: List<ReleaseEpisode>, timecodes: Map<String, TimecodeTupleDto>): PlayButtonData {
    // `== true` turns a missing timecode (null) into false. Only an unwatched episode already past
    // 5 seconds counts as in progress.
    val inProgress = episodes.firstOrNull { ep -> timecodes[ep.id]?.let { !it.isWatched && it.timeSec > 5 } == true }
    // An episode with no timecode counts as unwatched, because `isWatched != true` holds for null.
    // An empty episode list yields a disabled button with an empty episode id.
    val ep = inProgress
        ?: episodes.firstOrNull { timecodes[it.id]?.isWatched != true }
        ?: episodes.firstOrNull()
        ?: return PlayButtonData(episodeId = "", seekMs = 0L, label = "Нет эпизодов", enabled = false)
    // An in-progress match implies a timecode exists for `ep.id`, so `getValue` finds it. For
    // example, a timecode of 12.5 s gives a seek of 12500 ms; every other choice starts at 0.
    val seekMs = if (inProgress != null) (timecodes.getValue(ep.id).timeSec * 1000).toLong() else 0L
    // For example, an in-progress episode 3 gives "Продолжить · эпизод 3", and a fresh episode
    // with no ordinal gives "Смотреть · эпизод ?".
    val label = (if (seekMs > 0) "Продолжить" else "Смотреть") + " · эпизод ${ep.ordinal ?: "?"}"
    return PlayButtonData(episodeId = ep.id, seekMs = seekMs, label = label, enabled = true)
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun TitleTopBar(
    onBack: () -> Unit,
    isFavorite: Boolean,
    isFavoriteBusy: Boolean,
    favoriteReady: Boolean,
    onToggleFavorite: () -> Unit,
) {
    // The title slot is left empty. The favorite action appears only once `favoriteReady` is true.
    TopAppBar(
        title = {},
        navigationIcon = { BackButtonContent(onBack)() },
        actions = {
            if (favoriteReady) {
                // Disabled while a favorite toggle is in flight, so repeated taps do not send
                // overlapping toggles.
                IconButton(
                    onClick = onToggleFavorite,
                    enabled = !isFavoriteBusy,
                    modifier = Modifier.semantics { contentDescription = "Избранное" },
                ) { TitleTopBarFavoriteIcon(isFavoriteBusy, isFavorite) }
            }
        },
    )
}

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun HeaderSection(
    displayId: String,
    displayTitle: String,
    displayPoster: String?,
    year: Int?,
    season: String?,
    isOngoing: Boolean,
    totalEpisodes: Int?,
    genres: List<String>,
    collectionType: UserCollectionType?,
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
) {
    Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        // Same key as TitleCard's poster, so the poster flies from the list into the header.
        val shared = with(sharedTransitionScope) {
            // The key depends only on `displayId`, which the route can supply before the release
            // loads, so the transition can match on first frame.
            Modifier.sharedElement(
                sharedContentState = rememberSharedContentState(key = "poster-$displayId"),
                animatedVisibilityScope = animatedVisibilityScope,
            )
        }
        // At 130 dp wide with aspect ratio 0.7, the poster is about 186 dp tall; `Crop` fills that
        // box and trims any overflow.
        AsyncImage(
            model = displayPoster,
            contentDescription = null,
            modifier = shared
                .width(130.dp)
                .aspectRatio(0.7f)
                .clip(MaterialTheme.shapes.medium),
            contentScale = ContentScale.Crop,
        )
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(displayTitle, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
            // Present parts are joined with " • ", so year 2023 without a season shows "2023".
            // When both are null, the empty string is dropped and no line is shown.
            listOfNotNull(year?.toString(), season).joinToString(" • ").takeIf { it.isNotBlank() }?.let {
                Text(it, style = MaterialTheme.typography.bodyMedium)
            }
            Text(if (isOngoing) "Онгоинг" else "Завершён", style = MaterialTheme.typography.bodyMedium)
            totalEpisodes?.let { Text("Эпизодов: $it", style = MaterialTheme.typography.bodyMedium) }
            if (genres.isNotEmpty()) {
                Text(genres.joinToString(", "), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Shown only when the title is in one of the user's collections.
            collectionType?.let { Text("В библиотеке: ${it.title}", color = MaterialTheme.colorScheme.primary) }
        }
    }
}

@Composable
internal fun ActionButtons(
    releaseId: String,
    playButtonData: PlayButtonData,
    collectionType: UserCollectionType?,
    isCollectionBusy: Boolean,
    seasonsLoading: Boolean,
    onPlay: () -> Unit,
    onSeasons: () -> Unit,
    onCollection: () -> Unit,
) {
    Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Label and enabled state both come from `playButtonData`, so the button is disabled when
        // the release has no episodes.
        Button(onClick = onPlay, enabled = playButtonData.enabled, modifier = Modifier.fillMaxWidth()) {
            Text(playButtonData.label)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The seasons button is locked while seasons load. The library button is locked during
            // a collection change and shows the current collection's title, if any.
            OutlinedButton(onClick = onSeasons, enabled = !seasonsLoading) { Text("Сезоны") }
            OutlinedButton(onClick = onCollection, enabled = !isCollectionBusy) {
                Text(collectionType?.title ?: "В библиотеку")
            }
        }
    }
}

@Composable
internal fun DescriptionSection(description: String?) {
    // A null description renders an empty padded `Text` rather than omitting it.
    Text(
        description.orEmpty(),
        modifier = Modifier.padding(horizontal = 16.dp),
        style = MaterialTheme.typography.bodyMedium,
    )
}

@Composable
internal fun RecommendationsSection(
    recommended: List<TitleShort>,
    loading: Boolean,
    error: String?,
    onOpenTitle: (String) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Рекомендации", style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(horizontal = 16.dp))
        // Loading takes precedence over the error. The row below still renders whatever
        // `recommended` holds in either case.
        when {
            loading -> CircularProgressIndicator(Modifier.padding(horizontal = 16.dp).size(24.dp))
            error != null -> Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(horizontal = 16.dp))
        }
        // Recommendation rows are keyed by title id and rendered by `RecommendationsItemContent`.
        LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            items(
                count = recommended.size,
                key = RecommendationsIndexedKey({ it.id }, recommended),
                contentType = RecommendationsIndexedContentType(RecommendationsNullContentType, recommended),
            ) { index -> RecommendationsItemContent(recommended, onOpenTitle)(this, index) }
        }
    }
}

@Composable
internal fun LibrarySheetContent(
    selected: UserCollectionType?,
    onSelect: (UserCollectionType) -> Unit,
) {
    Column(Modifier.padding(bottom = 24.dp)) {
        Text("Библиотека", style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(16.dp))
        // One row per `UserCollectionType` entry; the selected one gets a check prefix and the
        // primary color. Tapping the already-selected type still calls `onSelect` with it.
        UserCollectionType.entries.forEach { type ->
            Text(
                (if (type == selected) "✓ " else "") + type.title,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onSelect(type) }
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                color = if (type == selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            )
        }
    }
}

@Composable
internal fun EpisodeCard(
    ep: ReleaseEpisode,
    watched: Boolean,
    sec: Double,
    onPlay: () -> Unit,
    onToggleWatched: () -> Unit,
    modifier: Modifier,
) {
    // The caller's `modifier` comes first in the chain, and the whole card plays the episode on
    // tap. The trailing icon button handles the watched toggle separately.
    Surface(modifier.fillMaxWidth().clip(MaterialTheme.shapes.medium).clickable(onClick = onPlay), tonalElevation = 1.dp) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("Эпизод ${ep.ordinal ?: "?"}", style = MaterialTheme.typography.labelMedium)
                Text(ep.title, style = MaterialTheme.typography.bodyLarge)
                // An unknown duration is treated as 0, which hides the progress bar.
                val duration = ep.durationSec ?: 0
                // Progress shows for started, unwatched episodes of known length.
                if (!watched && sec > 0 && duration > 0) {
                    Spacer(Modifier.size(4.dp))
                    // For example, 300 s into a 1200 s episode gives 0.25; `coerceIn` caps the bar
                    // at full when the saved position exceeds the duration.
                    LinearProgressIndicator(progress = { (sec / duration).toFloat().coerceIn(0f, 1f) }, modifier = Modifier.fillMaxWidth())
                }
                if (watched) Text("Просмотрено", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
            }
            // The icon reflects the current `watched` flag, and the tap is forwarded to
            // `onToggleWatched`.
            IconButton(onClick = onToggleWatched) { EpisodeCardToggleIcon(watched)() }
        }
    }
}
