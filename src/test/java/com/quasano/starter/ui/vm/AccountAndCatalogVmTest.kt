/*
 * Exercises the account, catalogue, library, favourites, search, player, playback and settings
 * view models directly, without composing any UI. Tests poll state flows with waitUntil. They
 * inspect the requests the mock backend recorded to see which calls reached the server and with
 * which parameters. Event flows are gathered with collectInto in the view model's own scope, and
 * paging flows are read through present(...).snapshot().
 */
package com.quasano.starter.ui.vm

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quasano.starter.App
import com.quasano.starter.TestBackend
import com.quasano.starter.collectInto
import com.quasano.starter.data.repo.CatalogRepository
import com.quasano.starter.data.repo.FranchiseRepository
import com.quasano.starter.data.repo.TitlesRepository
import com.quasano.starter.data.settings.ThemeMode
import com.quasano.starter.domain.model.UserCollectionType
import com.quasano.starter.listJson
import com.quasano.starter.present
import com.quasano.starter.releaseJson
import com.quasano.starter.waitUntil
import java.time.Year
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AccountAndCatalogVmTest {
    /**
     * The backend is the only rule here; no compose host is involved.
     */
    @get:Rule val backend = TestBackend()

    /**
     * Builds a JSON list of count releases numbered from from + 1. For example, releases(15, 3)
     * gives ids 16–18 titled Т16–Т18.
     */
    private fun releases(from: Int, count: Int) = listJson(*Array(count) { releaseJson(from + it + 1L, "Т${from + it + 1}") })

    @Test
    fun profileSignsInWithErrorsShownAndSignsOut() {
        // A 401 that carries a message makes that message the state's error.
        backend.on("accounts/users/auth/login", code = 401) { """{"message":"Неверный пароль"}""" }
        backend.on("accounts/users/me/profile") { """{"id":7,"login":"neo"}""" }
        backend.on("accounts/users/auth/logout") { "{}" }
        val vm = ProfileVm(backend.accounts)
        vm.login("neo", "bad")
        waitUntil { vm.state.value.error != null }
        assertEquals("Неверный пароль", vm.state.value.error)

        backend.on("accounts/users/auth/login") { """{"token":"t"}""" }
        vm.login("neo", "pw")
        // Both login and the new token load the profile.
        waitUntil { backend.requestsTo("accounts/users/me/profile").size == 2 && !vm.state.value.isLoading && vm.state.value.token == "t" }
        assertEquals("neo", vm.state.value.profile?.login)
        assertNull(vm.state.value.error)
        vm.logout()
        // Logging out restores the default state and sends exactly one logout request.
        waitUntil { vm.state.value == ProfileUiState() }
        assertEquals(1, backend.requestsTo("accounts/users/auth/logout").size)
    }

    @Test
    fun socialSignInOpensTheProviderAndReportsEachFinish() {
        backend.on("accounts/users/auth/social/google/login") { """{"url":"https://id.example/a","state":"s9"}""" }
        backend.on("accounts/users/auth/social/authenticate", code = 401) { "{}" }
        backend.on("accounts/users/me/profile") { """{"id":7,"login":"neo"}""" }
        val vm = ProfileVm(backend.accounts)
        val events = mutableListOf<ProfileEvent>()
        vm.viewModelScope.collectInto(vm.events, events)
        // Called before any social sign-in has started, it adds no event; all four events below
        // come later.
        vm.finishSocialLoginOnce()
        // Starting emits OpenUrl with the provider's URL and then a hint toast, and it leaves a
        // pending social auth in the state.
        vm.startSocialLogin("google")
        waitUntil { events.size == 2 && vm.state.value.pendingSocialAuth != null }
        // Authenticate still answers 401, so only the waiting toast is added.
        vm.finishSocialLoginOnce()
        waitUntil { events.size == 3 }
        backend.on("accounts/users/auth/social/authenticate") { """{"token":"t2"}""" }
        // Authenticate now returns a token. The profile loads, the pending auth clears and the
        // success toast follows.
        vm.finishSocialLoginOnce()
        waitUntil { events.size == 4 && vm.state.value.profile != null && vm.state.value.pendingSocialAuth == null }
        assertEquals(
            listOf(
                ProfileEvent.OpenUrl("https://id.example/a"),
                ProfileEvent.Toast("После входа просто вернись в приложение"),
                ProfileEvent.Toast("Ждём подтверждения в браузере"),
                ProfileEvent.Toast("Вход выполнен"),
            ),
            events,
        )
    }

    @Test
    fun aPendingSocialSignInOutlastsAColdStartSignedOut() {
        // The pending social sign-in is stored before the view model exists, as it would be after
        // a restart.
        runBlocking { backend.session.setPendingSocialAuth("google", "s9") }
        val vm = ProfileVm(backend.accounts)
        waitUntil { vm.state.value.pendingSocialAuth != null }
        // Gives the stored (absent) token time to arrive as well.
        val settled = System.currentTimeMillis() + 300
        waitUntil { System.currentTimeMillis() > settled }
        // The pending state survives even though the stored session has no token.
        assertEquals("s9", vm.state.value.pendingSocialAuth?.state)
    }

    @Test
    fun catalogueQueryFollowsPresetsAndFilters() {
        backend.on("anime/catalog/releases") { releases(0, 2) }
        val vm = CollectionsVm(CatalogRepository(backend.api), FranchiseRepository(backend.api))
        // Collecting the paging flow is what makes its requests happen and lets the items be read.
        val presenter = vm.viewModelScope.present(vm.paging)
        fun lastQuery() = backend.requestsTo("anime/catalog/releases").last().requestUrl!!
        waitUntil { presenter.snapshot().items.size == 2 }
        // With no filters set, the query sorts by FRESH_AT_DESC.
        assertEquals("FRESH_AT_DESC", lastQuery().queryParameter("f[sorting]"))

        vm.toggleGenre(3)
        vm.toggleGenre(4)
        // Toggling genre 4 twice removes it again, leaving only genre 3.
        vm.toggleGenre(4)
        vm.setYearRange(2000, 2010)
        vm.setSorting("RATING_DESC")
        waitUntil { lastQuery().queryParameter("f[years][to_year]") == "2010" }
        assertEquals(listOf("3", "2000", "RATING_DESC"), listOf("f[genres]", "f[years][from_year]", "f[sorting]").map { lastQuery().queryParameter(it) })

        vm.applyPreset(Preset.Ongoing)
        waitUntil { lastQuery().queryParameter("f[publish_statuses]") == "IS_ONGOING" }
        // A preset replaces the filters, so only paging, sorting and the publish status remain in
        // the query.
        assertEquals(setOf("page", "limit", "f[sorting]", "f[publish_statuses]"), lastQuery().queryParameterNames)
        vm.applyPreset(Preset.TopYear)
        // The top-of-year preset filters from the current year.
        waitUntil { lastQuery().queryParameter("f[years][from_year]") == Year.now().toString() }
        assertEquals(Preset.TopYear, vm.ui.value.activePreset)
    }

    @Test
    fun catalogueReferencesLoadOnce() {
        backend.on("anime/catalog/references/genres") { """[{"id":1,"name":"Драма"}]""" }
        backend.on("anime/catalog/references/years") { "[2003,2001]" }
        backend.on("anime/franchises/random") { """[{"id":"f","name":"Сага","image":{"preview":"/f.png"}}]""" }
        val vm = CollectionsVm(CatalogRepository(backend.api), FranchiseRepository(backend.api))
        vm.ensureGenres()
        vm.ensureYears()
        vm.refreshFranchises()
        waitUntil { vm.ui.value.genres.isNotEmpty() && vm.ui.value.years.isNotEmpty() && vm.ui.value.franchises.isNotEmpty() }
        // A second ensureGenres call sends no new request; only one genres request is recorded.
        vm.ensureGenres()
        waitUntil { !vm.ui.value.referencesLoading }
        assertEquals(listOf(GenreUi(1, "Драма")), vm.ui.value.genres)
        // Years arrive as [2003, 2001] and are held in ascending order.
        assertEquals(listOf(2001, 2003), vm.ui.value.years)
        // The relative franchise image path is resolved against the mock server.
        assertEquals(FranchiseUi("f", "Сага", backend.server.url("/f.png").toString(), 0), vm.ui.value.franchises.single())
        assertEquals(1, backend.requestsTo("anime/catalog/references/genres").size)
    }

    @Test
    fun libraryLoadsMoreAtTheEndAndSwitchesType() {
        // PLANNED answers after a 500 ms delay, and WATCHED answers with one release, Т201. Any
        // other type returns 15 items on page 1 and 3 on later pages.
        backend.on("accounts/users/me/collections/releases") { req ->
            when (req.requestUrl!!.queryParameter("type_of_collection")) {
                "PLANNED" -> { Thread.sleep(500); releases(100, 2) }
                "WATCHED" -> releases(200, 1)
                else -> if (req.requestUrl!!.queryParameter("page") == "1") releases(0, 15) else releases(15, 3)
            }
        }
        val vm = LibraryVm(backend.accounts)
        // WATCHING is the initial type, and its first page holds 15 items.
        waitUntil { vm.state.value.items.size == 15 }
        vm.loadMoreIfNeeded(5)
        // These two calls together lead to a single page-2 request, whose 3 items end the list at
        // 18.
        vm.loadMoreIfNeeded(9)
        waitUntil { vm.state.value.endReached }
        assertEquals(18, vm.state.value.items.size)
        vm.setType(UserCollectionType.PLANNED)
        // Picked while PLANNED's first page is still on its way.
        vm.setType(UserCollectionType.WATCHED)
        waitUntil { !vm.state.value.isLoading && vm.state.value.selectedType == UserCollectionType.WATCHED }
        val urls = backend.requestsTo("accounts/users/me/collections/releases").map { it.requestUrl!! }
        // PLANNED requests are left out of the check; the remaining requests must be exactly
        // these, in this order.
        assertEquals(listOf("WATCHING:1", "WATCHING:2", "WATCHED:1"), urls.map { "${it.queryParameter("type_of_collection")}:${it.queryParameter("page")}" }.filter { "PLANNED" !in it })
        // Pages are requested 15 items at a time.
        assertEquals("15", urls[0].queryParameter("limit"))
        assertEquals(listOf("Т201"), vm.state.value.items.map { it.title })
    }

    @Test
    fun favouritesFranchiseAndSearchLoad() {
        backend.on("accounts/users/me/favorites/releases") { """{"data":[${releaseJson(1, "Избранный")}]}""" }
        // The franchise's second entry has no release and is dropped.
        backend.on("anime/franchises/f1") { """{"id":"f1","name":"Сага","franchise_releases":[{"release":${releaseJson(2, "Часть")}},{}]}""" }
        backend.on("app/search/releases") { "[${releaseJson(3, "Найденный")}]" }
        val favorites = FavoritesVm(backend.accounts)
        val franchise = FranchiseVm(FranchiseRepository(backend.api)).apply { load("f1") }
        val search = SearchVm(TitlesRepository(backend.api))
        val found = search.viewModelScope.present(search.paging)
        search.setQuery("н")
        // Only this later query reaches the server, as the search-request assertion shows.
        search.setQuery("най")
        waitUntil { found.snapshot().items.isNotEmpty() && favorites.state.value.items.isNotEmpty() && franchise.ui.value.title != null }
        assertEquals("Избранный", favorites.state.value.items.single().title)
        assertEquals("Часть", franchise.ui.value.releases.single().title)
        assertEquals("Найденный", found.snapshot().items.single().title)
        assertEquals(listOf("най"), backend.requestsTo("app/search/releases").map { it.requestUrl!!.queryParameter("query") })
    }

    @Test
    fun playerSavesProgressAndMarksTheEndWatched() {
        backend.on("accounts/users/me/views/timecodes") { "[]" }
        val vm = PlayerVm(backend.accounts)
        // Signed out, this save sends nothing; only the two later saves are posted.
        vm.saveProgress("e1", 5000, 1_440_000)
        runBlocking { backend.signIn() }
        waitUntil { vm.isAuthed.value }
        // 90 500 ms of 1 440 000 is stored as 90.5 s and stays unwatched.
        vm.saveProgress("e1", 90_500, 1_440_000)
        waitUntil { vm.timecodes.value["e1"]?.timeSec == 90.5 }
        assertEquals(false, vm.timecodes.value["e1"]!!.isWatched)
        // 1 324 800 ms is 92 % of the episode, and it is stored as watched.
        vm.saveProgress("e1", 1_324_800, 1_440_000)
        waitUntil { vm.timecodes.value["e1"]?.isWatched == true }
        val posts = backend.requestsTo("accounts/users/me/views/timecodes").filter { it.method == "POST" }
        assertEquals(2, posts.size)
    }

    @Test
    fun playbackStateIsKeptInTheSavedStateHandle() {
        val handle = SavedStateHandle()
        // Playback state lives in handle, so a second instance built on the same handle sees it.
        val vm = PlayerPlaybackVm(handle)
        vm.initIfNeeded("e1", 5000, "720")
        assertEquals(Triple("e1", 5000L, "720"), Triple(vm.episodeId.value, vm.lastPositionMs.value, vm.preferredQuality.value))
        // The initial position is handed out once as a pending seek.
        assertEquals(5000L, vm.consumePendingSeekMs())
        vm.updatePosition("e1", 6000)
        vm.updatePosition("e1", 7000)

        val recreated = PlayerPlaybackVm(handle)
        // The recreated instance keeps the saved episode, the 7000 ms position and quality 720,
        // and ignores the new arguments.
        recreated.initIfNeeded("e1", 5000, "1080")
        assertEquals(Triple("e1", 7000L, "720"), Triple(recreated.episodeId.value, recreated.lastPositionMs.value, recreated.preferredQuality.value))
        recreated.selectEpisode("e2", 0)
        assertEquals("e2" to 0L, recreated.episodeId.value to recreated.lastPositionMs.value)
        // Selecting an episode resets both the position and the pending seek to 0.
        assertEquals(0L, recreated.consumePendingSeekMs())
    }

    @Test
    fun settingsWritesTheThemeModeThroughTheStore() {
        // Uses the application's real settings store.
        val store = ApplicationProvider.getApplicationContext<App>().settingsStore
        val vm = SettingsVm(store)
        vm.setThemeMode(ThemeMode.DARK)
        waitUntil { vm.themeMode.value == ThemeMode.DARK }
        vm.setThemeMode(ThemeMode.SYSTEM)
        // The change shows in the store's own state, not only in the view model.
        waitUntil { store.themeModeState.value == ThemeMode.SYSTEM }
    }
}
