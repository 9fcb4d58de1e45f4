/*
 * Tests the title, updates and history view models against the mock backend. It covers loading a
 * release with recommendations, sign-in checks for favourites and the library, season labels from
 * franchises, weekday grouping of the schedule, and how watch history becomes continue-watching
 * entries and play events. historyJson builds history entries shared with the screen tests. Events
 * are collected in each view model's scope and compared in emission order, or as a set where order
 * may vary.
 */
package com.quasano.starter.ui.vm

import androidx.lifecycle.viewModelScope
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quasano.starter.TestBackend
import com.quasano.starter.collectInto
import com.quasano.starter.data.repo.FranchiseRepository
import com.quasano.starter.data.repo.TitlesRepository
import com.quasano.starter.domain.model.UserCollectionType
import com.quasano.starter.listJson
import com.quasano.starter.releaseJson
import com.quasano.starter.ui.player.PlayerSessionStore
import com.quasano.starter.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** A history entry of the views API: an episode of release [id] watched up to [time]. */
fun historyJson(id: Long, episode: String, time: Double, updated: String, watched: Boolean = false, duration: Int = 1440) =
    """{"time":$time,"is_watched":$watched,"updated_at":"$updated","release_episode":{"id":"$episode","ordinal":1,
        "duration":$duration,"preview":{"preview":"/p/$episode.png"},"release":${releaseJson(id, "Тайтл $id")}}}"""

@RunWith(AndroidJUnit4::class)
class HomeAndTitleVmTest {
    @get:Rule val backend = TestBackend()
    /**
     * Built on first use inside a test body, after the backend rule has started.
     */
    private val titles by lazy { TitlesRepository(backend.api) }
    private fun titleVm() = TitleVm(titles, backend.accounts, FranchiseRepository(backend.api))

    @Test
    fun titleVmLoadsTheReleaseAndItsRecommendations() {
        backend.on("anime/releases/rel-5") { releaseJson(5, "Пятый", episodes = 2) }
        backend.on("anime/releases/recommended") { "[${releaseJson(6, "Шестой")}]" }
        val vm = titleVm()
        vm.ensureLoaded("rel-5")
        waitUntil { vm.state.value.recommended.isNotEmpty() }
        val state = vm.state.value
        assertEquals("Пятый", state.release!!.title)
        assertEquals(false, state.isLoading)
        assertEquals(listOf("Шестой"), state.recommended.map { it.title })
    }

    @Test
    fun favouriteAndCollectionAreRefusedSignedOutAndAppliedSignedIn() {
        backend.on("anime/releases/rel-5") { releaseJson(5, "Пятый") }
        backend.on("accounts/users/me/favorites") { "" }
        backend.on("accounts/users/me/collections") { """[[5,"WATCHING"]]""" }
        val vm = titleVm()
        val events = mutableListOf<TitleEvent>()
        vm.viewModelScope.collectInto(vm.events, events)
        vm.ensureLoaded("rel-5")
        waitUntil { vm.state.value.release != null }
        vm.toggleFavorite()
        vm.setCollection(UserCollectionType.WATCHING)
        // Signed out, each action only emits a sign-in message; the later count of one favourites
        // request shows this toggle sent none.
        assertEquals(
            listOf("Войди в профиль, чтобы добавить в избранное.", "Войди в профиль, чтобы пользоваться библиотекой."),
            events.map { (it as TitleEvent.Message).text },
        )

        runBlocking { backend.signIn() }
        waitUntil { vm.state.value.isAuthed }
        vm.toggleFavorite()
        waitUntil { vm.state.value.isFavorite && !vm.state.value.isFavoriteBusy }
        vm.setCollection(UserCollectionType.WATCHING)
        waitUntil { vm.state.value.collectionType == UserCollectionType.WATCHING }
        // Once signed in, both actions succeed and emit their confirmations.
        assertEquals(listOf("Добавлено в избранное", "В библиотеке: Смотрю"), events.drop(2).map { (it as TitleEvent.Message).text })
        assertEquals(1, backend.requestsTo("accounts/users/me/favorites").size)
    }

    @Test
    fun seasonsAreLabelledInFranchiseOrder() {
        backend.on("anime/releases/5") { releaseJson(5, "Второй") }
        // Release 5 is in two franchises, and the labels come from the one with three releases.
        backend.on("anime/franchises/release/5") { """[{"id":"small","name":"М","total_releases":1},{"id":"big","name":"Б","total_releases":3}]""" }
        backend.on("anime/franchises/big") {
            // Rewrites the year so the three releases span 2020, 2024 and 2026.
            val year = { id: Long, y: Int -> """{"release":${releaseJson(id, "Р$id").replace("\"year\":2024", "\"year\":$y")}}""" }
            """{"id":"big","name":"Б","franchise_releases":[${year(7, 2026)},${year(5, 2024)},${year(3, 2020)}]}"""
        }
        val vm = titleVm()
        vm.ensureLoaded("5")
        waitUntil { vm.state.value.release != null }
        vm.ensureSeasons()
        waitUntil { vm.state.value.seasons.isNotEmpty() }
        val seasons = vm.state.value.seasons
        // Listed as 7, 5, 3, the seasons are ordered by year. Р3 (2020) is season 1, and Р5
        // (2024), the current release, is season 2.
        assertEquals(listOf("Р3" to "Сезон 1", "Р5" to "Сезон 2", "Р7" to "Сезон 3"), seasons.map { it.item.title to it.label })
        assertEquals(listOf(false, true, false), seasons.map { it.isCurrent })
    }

    @Test
    fun scheduleIsGroupedByWeekdayWithCounts() {
        val item = { id: Long, day: Int -> """{"release":${releaseJson(id, "Т$id", extra = ""","publish_day":{"value":$day}""")}}""" }
        // Yesterday lists release 2 twice but counts it once. Tomorrow is absent, so its count is
        // 0.
        backend.on("anime/schedule/now") { """{"today":[${item(1, 1)}],"yesterday":[${item(2, 7)},${item(2, 7)}]}""" }
        // Release 1 appears twice on day 1 alongside release 3, and release 2 is on day 3. Release
        // 4's day 9 matches no weekday, so it is dropped.
        backend.on("anime/schedule/week") { "[${item(3, 1)},${item(1, 1)},${item(1, 1)},${item(2, 3)},${item(4, 9)}]" }
        val vm = UpdatesVm(titles, backend.accounts)
        waitUntil { !vm.schedule.value.isLoading }
        val s = vm.schedule.value
        assertEquals(Triple(1, 1, 0), Triple(s.todayCount, s.yesterdayCount, s.tomorrowCount))
        // Day 1 holds Т1 and Т3 once each, in that order, although they arrive as Т3, Т1, Т1.
        assertEquals(listOf("Т1", "Т3"), s.itemsByDow[1]!!.map { it.title.title })
        assertEquals(setOf(1, 3), s.itemsByDow.keys)
        // Counts run Monday to Sunday: day 1 has 2 and day 3 has 1.
        assertEquals(listOf(2, 0, 1, 0, 0, 0, 0), s.days.map { it.count })
        assertEquals(listOf("Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Вс"), s.days.map { it.dayLabel })
        assertEquals(1, s.days.count { it.isToday })
    }

    @Test
    fun continueWatchingIsFilteredGroupedSortedAndResumesBeforeTheEnd() {
        // e1a and e1b share release 1. e2 is watched, e3 has only 0.2 s, and e4 is 0.1 s before
        // the end of its 1440 s episode.
        backend.on("accounts/users/me/views/history") {
            """{"data":[${historyJson(1, "e1a", 100.0, "2026-01-02")},${historyJson(1, "e1b", 50.0, "2026-01-03")},
            ${historyJson(2, "e2", 300.0, "2026-01-04", watched = true)},${historyJson(3, "e3", 0.2, "2026-01-05")},
            ${historyJson(4, "e4", 1439.9, "2026-01-01")}]}"""
        }
        backend.on("anime/releases/rel-4") { releaseJson(4, "Тайтл 4", episodes = 2) }
        val vm = UpdatesVm(titles, backend.accounts)
        val events = mutableListOf<UpdatesEvent>()
        vm.viewModelScope.collectInto(vm.events, events)
        // Nothing is listed while signed out.
        assertTrue(vm.continueWatching.value.items.isEmpty())
        runBlocking { backend.signIn() }
        waitUntil { vm.continueWatching.value.items.isNotEmpty() }
        val items = vm.continueWatching.value.items
        // Release 1 keeps only e1b, its later-updated entry, while e2 and e3 are left out. e1b,
        // updated later, comes before e4.
        assertEquals(listOf("e1b", "e4"), items.map { it.episodeId })
        vm.continueWatching(items[1])
        waitUntil { events.isNotEmpty() }
        // 1439.9 s is clamped to 1438.5 s, which is 1.5 s before the end.
        assertEquals(UpdatesEvent.Play("Тайтл 4", "e4", 1_438_500), events.single())
        // The player session afterwards holds both episodes of release 4.
        assertEquals(2, PlayerSessionStore.episodes.size)
    }

    @Test
    fun historyContinuesFromAnEntry() {
        backend.on("accounts/users/me/views/history") {
            """{"data":[${historyJson(4, "e4", 83.4, "2026-01-01")},${historyJson(5, "e5", 4.0, "2026-01-01")}]}"""
        }
        backend.on("anime/releases/rel-4") { releaseJson(4, "Тайтл 4", episodes = 1) }
        backend.on("anime/releases/rel-5") { releaseJson(5, "Тайтл 5", episodes = 1) }
        val vm = HistoryVm(backend.accounts, titles)
        val events = mutableListOf<HistoryEvent>()
        vm.viewModelScope.collectInto(vm.events, events)
        waitUntil { vm.state.value.items.size == 2 }
        vm.continueWatching(vm.state.value.items[0])
        vm.continueWatching(vm.state.value.items[1])
        // A blank episode id produces an error message instead of a play event.
        vm.continueWatching(vm.state.value.items[1].copy(episodeId = " "))
        waitUntil { events.size == 3 }
        assertEquals(
            setOf(
                HistoryEvent.Play("Тайтл 4", "e4", 83_400),
                HistoryEvent.Play("Тайтл 5", "e5", 0),
                HistoryEvent.Message("Не удалось открыть эпизод (нет episodeId)."),
            ),
            events.toSet(),
        )
    }
}
