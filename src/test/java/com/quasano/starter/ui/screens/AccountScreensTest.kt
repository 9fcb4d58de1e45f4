/*
 * Drives the account screens under Robolectric against TestBackend, which answers stubbed paths
 * and records every request. Each test registers responses with backend.on, builds the real view
 * model over backend.accounts or a repository on backend.api, and composes the screen. It then
 * polls for expected text and checks both the UI and the recorded requests. The rule chain starts
 * the backend first and closes it last, with ComposeHost between it and the compose rule;
 * navigation callbacks append to opened so a test can assert which title id a tap produced.
 */
package com.quasano.starter.ui.screens

import android.app.Application
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quasano.starter.App
import com.quasano.starter.ComposeHost
import com.quasano.starter.TestBackend
import com.quasano.starter.data.repo.TitlesRepository
import com.quasano.starter.data.settings.ThemeMode
import com.quasano.starter.listJson
import com.quasano.starter.releaseJson
import com.quasano.starter.ui.vm.FavoritesVm
import com.quasano.starter.ui.vm.HistoryVm
import com.quasano.starter.ui.vm.LibraryVm
import com.quasano.starter.ui.vm.ProfileVm
import com.quasano.starter.ui.vm.SettingsVm
import com.quasano.starter.ui.vm.historyJson
import com.quasano.starter.util.AppForeground
import com.quasano.starter.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class AccountScreensTest {
    private val backend = TestBackend()
    private val compose = createComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(ComposeHost()).around(compose)

    private val opened = mutableListOf<String>()
    /**
     * Lazy, so the App and its settingsStore are reached only when a test uses them; the same
     * instance goes to ProfileScreen and is read back by the theme test.
     */
    private val settings by lazy { SettingsVm(ApplicationProvider.getApplicationContext<App>().settingsStore) }

    /**
     * Polls rather than asserting once, since responses arrive after composition starts; it
     * succeeds as soon as any node carries the text.
     */
    private fun waitForText(text: String) = waitUntil { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    private fun showProfile() {
        // The nickname from this profile is what the tests wait for as proof that sign-in
        // finished.
        backend.on("accounts/users/me/profile") { """{"id":7,"login":"neo","nickname":"Нео"}""" }
        val vm = ProfileVm(backend.accounts)
        compose.setContent { ProfileScreen(onOpenLibrary = {}, onOpenFavorites = {}, onOpenHistory = {}, vm = vm, settingsVm = settings) }
    }

    @Test
    fun signInShowsTheServersErrorThenTheProfileAndSignOutReturnsToTheForm() {
        backend.on("accounts/users/auth/login", code = 401) { """{"message":"Неверный логин или пароль"}""" }
        backend.on("accounts/users/auth/logout") { "{}" }
        showProfile()
        // Takes the first two text-input nodes as login then password, so the test depends on the
        // form keeping that order.
        val (login, password) = compose.onAllNodes(hasSetTextAction()).let { it[0] to it[1] }
        login.performTextInput("neo")
        password.performTextInput("bad")
        compose.onNodeWithText("Войти").performClick()
        // The message from the 401 body is what the screen must show.
        waitForText("Неверный логин или пароль")
        // Re-registered with a token body, and the retry below is expected to get this answer.
        backend.on("accounts/users/auth/login") { """{"token":"t"}""" }
        compose.onNodeWithText("Войти").performClick()
        waitForText("Нео")
        compose.onNodeWithText("Выйти").performClick()
        waitForText("Вход")
        // Exactly one logout call is recorded, so signing out does not repeat the request.
        assertEquals(1, backend.requestsTo("accounts/users/auth/logout").size)
    }

    @Test
    fun socialSignInOpensTheProviderAndFinishesOnReturn() {
        backend.on("accounts/users/auth/social/vk/login") { """{"url":"https://vk.example/auth?s=1","state":"s1"}""" }
        showProfile()
        compose.onNodeWithText("Войти через VK").performClick()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Robolectric records the outgoing intent instead of starting it; its data must be the URL
        // from the login response.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("https://vk.example/auth?s=1", shadowOf(app).nextStartedActivity.dataString)
        // The state must be stored before the app comes back, or there would be nothing to finish.
        waitUntil { backend.session.pendingSocialAuthState.value != null }

        backend.on("accounts/users/auth/social/authenticate") { """{"token":"t2"}""" }
        // Signals a return to the foreground, which is what sends the pending state to
        // authenticate.
        AppForeground.bump()
        waitForText("Нео")
        // single() also fails if authenticate was called more than once, and the state sent must
        // be the one the login step returned.
        assertEquals("s1", backend.requestsTo("accounts/users/auth/social/authenticate").single().requestUrl!!.queryParameter("state"))
    }

    @Test
    fun themeSelectorStoresTheMode() {
        showProfile()
        compose.onNodeWithText("Тёмная").performClick()
        // Each tap must end with the matching mode in SettingsVm's state.
        waitUntil { settings.themeMode.value == ThemeMode.DARK }
        compose.onNodeWithText("Авто").performClick()
        waitUntil { settings.themeMode.value == ThemeMode.SYSTEM }
    }

    @Test
    fun libraryTabsRequestAndListTheirType() {
        // The stub echoes the requested type into the title, so the visible text shows which tab
        // made the request: WATCHING first, then ABANDONED after the tab tap.
        backend.on("accounts/users/me/collections/releases") { req ->
            listJson(releaseJson(1, "Тайтл " + req.requestUrl!!.queryParameter("type_of_collection")))
        }
        val vm = LibraryVm(backend.accounts)
        compose.setContent { LibraryScreen(onBack = {}, onTitleClick = { opened += it }, vm = vm) }
        waitForText("Тайтл WATCHING")
        // Scrolled into view first so the tab can be tapped even when it starts off screen.
        compose.onNodeWithText("Брошено").performScrollTo().performClick()
        waitForText("Тайтл ABANDONED")
        compose.onNodeWithText("Тайтл ABANDONED").performClick()
        // releaseJson(1, …) gives a release the screens open as "rel-1".
        assertEquals(listOf("rel-1"), opened)
    }

    @Test
    fun favouritesAreListed() {
        // Favourites come wrapped in a data object, unlike the list form used for collections.
        backend.on("accounts/users/me/favorites/releases") { """{"data":[${releaseJson(4, "Любимый")}]}""" }
        val vm = FavoritesVm(backend.accounts)
        compose.setContent { FavoritesScreen(onBack = {}, onTitleClick = { opened += it }, vm = vm) }
        waitForText("Любимый")
        compose.onNodeWithText("Любимый").performClick()
        assertEquals(listOf("rel-4"), opened)
    }

    @Test
    fun historyListsEntriesAndContinuesFromTheSavedPosition() {
        backend.on("accounts/users/me/views/history") { """{"data":[${historyJson(4, "e4", 83.4, "2026-01-01")}]}""" }
        backend.on("anime/releases/rel-4") { releaseJson(4, "Тайтл 4", episodes = 1) }
        // runBlocking because signIn suspends; history needs a signed-in session.
        runBlocking { backend.signIn() }
        val played = mutableListOf<Triple<String, String, Long>>()
        val vm = HistoryVm(backend.accounts, TitlesRepository(backend.api))
        compose.setContent { HistoryScreen(onBack = {}, onTitleClick = { opened += it }, onPlay = { t, e, s -> played += Triple(t, e, s) }, vm = vm) }
        waitForText("Тайтл 4")
        compose.onNodeWithText("Продолжить").performClick()
        waitUntil { played.isNotEmpty() }
        // The 83.4 seconds saved in history become a seek of 83_400 ms, passed with the episode id
        // and the title name from the fetched release.
        assertEquals(Triple("Тайтл 4", "e4", 83_400L), played.single())
        // More than one node carries the title text, so the first is tapped.
        compose.onAllNodesWithText("Тайтл 4")[0].performClick()
        assertEquals(listOf("rel-4"), opened)
    }
}
