/*
 * Holds the state for the updates screen: a paged title list, a schedule header, a "continue
 * watching" row, and one-shot UI events. Init loads the schedule and watches the account token,
 * which switches the continue-watching row on or off. A history refresh publishes its filtered
 * list right away, then fills in missing episode previews in the background and merges them only
 * if the list has not changed. Opening an item loads its release, puts the episodes into
 * PlayerSessionStore, and emits a Play event with a seek position clamped to the episode length.
 */
package com.quasano.starter.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.quasano.starter.data.network.ApiConstants
import com.quasano.starter.data.network.dto.anime.ReleaseInScheduleDto
import com.quasano.starter.data.repo.AccountsRepository
import com.quasano.starter.data.repo.TitlesRepository
import com.quasano.starter.data.repo.toListItem
import com.quasano.starter.domain.model.HistoryEntry
import com.quasano.starter.domain.model.TitleShort
import com.quasano.starter.ui.player.PlayerSessionStore
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import javax.inject.Inject
import kotlin.math.roundToLong

@HiltViewModel
class UpdatesVm @Inject constructor(
    private val titles: TitlesRepository,
    private val accounts: AccountsRepository,
) : ViewModel() {

    /**
     * cachedIn keeps the loaded pages in viewModelScope, so a new collector after a configuration
     * change reuses them and the pager does not start over.
     */
    val paging: Flow<PagingData<TitleShort>> = titles.pager(pageSize = 15).cachedIn(viewModelScope)

    private val _schedule = MutableStateFlow(ScheduleHeaderUiState())
    val schedule: StateFlow<ScheduleHeaderUiState> = _schedule.asStateFlow()

    private val _continue = MutableStateFlow(ContinueWatchingState())
    val continueWatching: StateFlow<ContinueWatchingState> = _continue.asStateFlow()

    /**
     * Events are sent with tryEmit, which never suspends. The 8-slot buffer absorbs bursts for a
     * slow collector, but with no subscriber or a full buffer the event is not delivered.
     */
    private val _events = MutableSharedFlow<UpdatesEvent>(extraBufferCapacity = 8)
    val events: SharedFlow<UpdatesEvent> = _events.asSharedFlow()

    /**
     * The schedule loads once on creation. The token flow maps to a logged-in flag and
     * distinctUntilChanged, so history is fetched on the first emission and after that only when
     * the login state flips.
     */
    init {
        refreshSchedule()
        viewModelScope.launch {
            accounts.tokenFlow
                .map { !it.isNullOrBlank() }
                .distinctUntilChanged()
                .collect { authed ->
                    _continue.update { it.copy(isAuthed = authed) }
                    // isAuthed is written in the line above first because refreshContinueWatching
                    // returns early when that flag is false.
                    if (authed) refreshContinueWatching() else _continue.update { it.copy(items = emptyList(), error = null) }
                }
        }
    }

    /**
     * scheduleNow and scheduleWeek run one after the other. If either throws, loading stops and
     * only the error is set, so lists from an earlier successful load stay visible.
     */
    fun refreshSchedule() {
        viewModelScope.launch {
            _schedule.update { it.copy(isLoading = true, error = null) }
            try {
                val resp = titles.scheduleNow()
                val weekly = titles.scheduleWeek()

                val y = resp.yesterday.toUiList()
                val t = resp.today.toUiList()
                val tm = resp.tomorrow.toUiList()

                // publish_day uses the java.time numbering (1 = Monday … 7 = Sunday), and values
                // outside 1..7 are dropped. Each day's list is deduplicated by title id, keeping
                // the first, and sorted by lowercased title.
                val weeklyByDay = weekly
                    .mapNotNull { item ->
                        val day = item.release?.publish_day?.value ?: return@mapNotNull null
                        if (day !in 1..7) return@mapNotNull null
                        day to item.toUiItem()
                    }
                    .groupBy({ it.first }, { it.second })
                    .mapValues { (_, list) ->
                        list
                            .distinctBy { it.title.id }
                            .sortedBy { it.title.title.lowercase() }
                    }

                // The counts feed the week strip, and a day with no entries gets 0 below.
                val dayCounts = weeklyByDay.mapValues { it.value.size }
                val today = LocalDate.now()
                // previousOrSame gives this week's Monday even when today is Monday. For a
                // Thursday, it steps back three days, and the strip then runs from that Monday
                // through Sunday.
                val monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                val fmt = DateTimeFormatter.ofPattern("dd.MM")
                val week = (0..6).map { i ->
                    val d = monday.plusDays(i.toLong())
                    val dow = d.dayOfWeek
                    // Because the strip starts on Monday, code equals i + 1 and matches the keys
                    // of weeklyByDay.
                    val code = dow.value
                    ScheduleDayUi(
                        dayOfWeekValue = code,
                        dayLabel = dow.toRuShort(),
                        dateLabel = d.format(fmt),
                        count = dayCounts[code] ?: 0,
                        isToday = d == today,
                    )
                }

                _schedule.update {
                    it.copy(
                        isLoading = false,
                        error = null,
                        yesterdayCount = y.size,
                        todayCount = t.size,
                        tomorrowCount = tm.size,
                        yesterdayItems = y,
                        todayItems = t,
                        tomorrowItems = tm,
                        days = week,
                        itemsByDow = weeklyByDay,
                    )
                }
            } catch (e: Exception) {
                // The message is cut to 160 characters, and a fixed fallback text is used when the
                // exception has no message.
                _schedule.update { it.copy(isLoading = false, error = e.message?.take(160) ?: "Ошибка расписания") }
            }
        }
    }

    /**
     * This does nothing unless logged in, and it only reads the first history page of 50 entries.
     */
    fun refreshContinueWatching() {
        if (!_continue.value.isAuthed) return
        viewModelScope.launch {
            _continue.update { it.copy(isLoading = true, error = null) }
            try {
                val resp = accounts.getViewsHistory(page = 1, limit = 50)
                // Entries are kept only if they have an episode id, are not watched, and have a
                // position over half a second. Each release then keeps one entry: the latest
                // updated_at, compared as strings, with ties going to the larger position. For
                // example, two rows for one release at "…T10:00" and "…T12:00" leave only the
                // 12:00 one. The rows are then sorted newest first and capped at 18.
                val items = resp.data
                    .mapNotNull { dto ->
                        val re = dto.release_episode ?: return@mapNotNull null
                        val rel = re.release ?: return@mapNotNull null
                        val short = rel.toListItem()
                        // A non-blank alias is preferred as the release key, and the numeric id is
                        // used otherwise. Grouping and later release loading both use this key.
                        val releaseKey = short.alias?.takeIf { it.isNotBlank() } ?: short.id
                        HistoryEntry(
                            releaseIdOrAlias = releaseKey,
                            title = short.title,
                            posterUrl = ApiConstants.absolutizeUrl(short.posterUrl),
                            episodeId = re.id,
                            episodeOrdinal = re.ordinal?.toInt(),
                            episodeName = re.name,
                            episodePreviewUrl = ApiConstants.absolutizeUrl(re.preview?.optimized?.preview ?: re.preview?.preview ?: re.preview?.optimized?.thumbnail ?: re.preview?.thumbnail),
                            durationSec = re.duration,
                            timeSec = dto.time,
                            isWatched = dto.is_watched == true,
                            updatedAtIso = dto.updated_at,
                        )
                    }
                    // "Продолжить просмотр" — только незавершённые (time > 0.5 и is_watched != true).
                    .filter { !it.isWatched && (it.timeSec ?: 0.0) > 0.5 && !it.episodeId.isNullOrBlank() }
                    .groupBy { it.releaseIdOrAlias }
                    .values
                    .mapNotNull { list ->
                        list.maxWithOrNull(compareBy({ it.updatedAtIso ?: "" }, { it.timeSec ?: 0.0 }))
                    }
                    .sortedByDescending { it.updatedAtIso ?: "" }
                    .take(18)

                _continue.update { it.copy(isLoading = false, error = null, items = items) }
                // This receives the exact list just published, which is what the merge step
                // compares against.
                hydrateMissingEpisodePreviews(items)
            } catch (e: Throwable) {
                _continue.update { it.copy(isLoading = false, error = e.message ?: "Ошибка") }
            }
        }
    }

    /**
     * A preview counts as missing when it is blank or is just the poster URL. At most 18 lookups
     * are made, and the semaphore keeps at most 4 in flight at once.
     */
    private fun hydrateMissingEpisodePreviews(items: List<HistoryEntry>) {
        val need = items
            .filter { !it.episodeId.isNullOrBlank() && (it.episodePreviewUrl.isNullOrBlank() || it.episodePreviewUrl == it.posterUrl) }
            .take(18)
        if (need.isEmpty()) return

        viewModelScope.launch {
            val resolved = supervisorScope {
                val sem = Semaphore(permits = 4)
                need.map { entry ->
                    async {
                        sem.withPermit {
                            val episodeId = entry.episodeId ?: return@withPermit null
                            val url = titles.episodePreviewUrl(episodeId)
                            episodeId to url
                        }
                    }
                }.awaitAll()
            }
                .filterNotNull()
                .filter { it.second.isNullOrBlank().not() }
                .toMap()

            if (resolved.isEmpty()) return@launch
            _continue.update { st ->
                // If list changed meanwhile, keep as-is.
                if (st.items.size != items.size) return@update st
                // The check goes position by position on both episode id and release key. A
                // refresh that reorders or replaces entries causes the fetched URLs to be
                // discarded.
                if (st.items.zip(items).any { (a, b) -> a.episodeId != b.episodeId || a.releaseIdOrAlias != b.releaseIdOrAlias }) return@update st
                st.copy(items = st.items.map { e ->
                    val u = e.episodeId?.let { resolved[it] }
                    // Entries without a resolved URL keep their current preview.
                    if (u.isNullOrBlank()) e else e.copy(episodePreviewUrl = u)
                })
            }
        }
    }

    /**
     * A missing episode id is reported as a message, with no network call.
     */
    fun continueWatching(item: HistoryEntry) {
        val episodeId = item.episodeId?.takeIf { it.isNotBlank() }
        if (episodeId == null) {
            _events.tryEmit(UpdatesEvent.Message("Не удалось открыть эпизод (нет episodeId)."))
            return
        }
        viewModelScope.launch {
            val release = try {
                titles.release(item.releaseIdOrAlias)
            } catch (_: Throwable) {
                null
            }
            if (release == null) {
                _events.tryEmit(UpdatesEvent.Message("Не удалось загрузить релиз для продолжения."))
                return@launch
            }
            // The episode list is stored before Play is emitted, so the player has it by the time
            // it handles the event.
            PlayerSessionStore.episodes = release.episodes
            val timeSec = item.timeSec ?: 0.0
            // Playback resumes only for unwatched items with a positive position. For example,
            // 754.3 s becomes 754300 ms, and any other case starts at 0.
            val startMs = if (!item.isWatched && timeSec > 0.0) (timeSec * 1000.0).roundToLong() else 0L
            val durationSec = item.durationSec
            // The start is capped 1.5 s before the end. A 1440 s episode gives 1438500 ms, a 1 s
            // episode caps at 0, and a missing or non-positive duration leaves the start uncapped.
            val safeMax = durationSec?.takeIf { it > 0.0 }?.let { ((it * 1000.0).roundToLong() - 1500L).coerceAtLeast(0L) } ?: Long.MAX_VALUE
            val safeStart = startMs.coerceIn(0L, safeMax)
            _events.tryEmit(
                UpdatesEvent.Play(
                    title = release.title,
                    episodeId = episodeId,
                    seekMs = safeStart,
                )
            )
        }
    }
}

/**
 * Entries without a release are skipped, then titles are deduplicated by id (first wins) and
 * sorted by lowercased title, the same ordering used for the weekly lists.
 */
internal fun List<ReleaseInScheduleDto>.toUiList(): List<ScheduleItemUi> =
    mapNotNull { it.toUiItemOrNull() }
        .distinctBy { it.title.id }
        .sortedBy { it.title.title.lowercase() }

private fun ReleaseInScheduleDto.toUiItemOrNull(): ScheduleItemUi? {
    val rel = release ?: return null
    return ScheduleItemUi(
        title = rel.toListItem(),
        fullSeasonReleased = full_season_is_released == true,
        lastEpisodeOrdinal = published_release_episode?.ordinal,
        lastEpisodeUpdatedAt = published_release_episode?.updated_at ?: rel.updated_at,
        nextEpisodeNumber = next_release_episode_number,
    )
}

/**
 * When the release is missing, this returns a placeholder with id "0" instead of dropping the
 * entry. In the weekly grouping, all such placeholders on one day therefore collapse into a single
 * entry.
 */
internal fun ReleaseInScheduleDto.toUiItem(): ScheduleItemUi {
    return toUiItemOrNull() ?: ScheduleItemUi(
        title = TitleShort("0", null, "Без названия", null, null, null, null, null, null),
        fullSeasonReleased = false,
        lastEpisodeOrdinal = null,
        lastEpisodeUpdatedAt = null,
        nextEpisodeNumber = null,
    )
}

/**
 * These are the short weekday labels shown in the week strip, mapped one-to-one from DayOfWeek.
 */
internal fun DayOfWeek.toRuShort(): String = when (this) {
    DayOfWeek.MONDAY -> "Пн"
    DayOfWeek.TUESDAY -> "Вт"
    DayOfWeek.WEDNESDAY -> "Ср"
    DayOfWeek.THURSDAY -> "Чт"
    DayOfWeek.FRIDAY -> "Пт"
    DayOfWeek.SATURDAY -> "Сб"
    DayOfWeek.SUNDAY -> "Вс"
}
