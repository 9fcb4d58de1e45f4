/*
 * Drives the title screen end to end against a mock HTTP backend. Each test registers canned JSON
 * responses on backend and may sign in first. show() then builds the title and player view models
 * and hosts TitleScreen inside the shared-transition and animated-visibility scopes it takes. The
 * onPlay and onTitleClick callbacks are recorded into played and opened, so assertions check both
 * what the page shows and what it asks the app to open or play.
 */
package com.quasano.starter.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quasano.starter.ComposeHost
import com.quasano.starter.TestBackend
import com.quasano.starter.data.repo.FranchiseRepository
import com.quasano.starter.data.repo.TitlesRepository
import com.quasano.starter.releaseJson
import com.quasano.starter.ui.vm.PlayerVm
import com.quasano.starter.ui.vm.TitleVm
import com.quasano.starter.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class TitleScreenTest {
    private val backend = TestBackend()
    private val compose = createComposeRule()
    /**
     * The backend rule is outermost, so the mock server is up before ComposeHost and the compose
     * rule start, and it stays up until they finish.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(ComposeHost()).around(compose)

    /**
     * One entry per onPlay call: title, episode id and start position in milliseconds.
     */
    private val played = mutableListOf<Triple<String, String, Long>>()
    /**
     * Release codes passed to onTitleClick, for example "rel-9" from the seasons sheet.
     */
    private val opened = mutableListOf<String>()

    @OptIn(ExperimentalSharedTransitionApi::class)
    private fun show() {
        // Release 5 has three episodes. The recommendations list holds release 6, which the first
        // test waits for.
        backend.on("anime/releases/rel-5") { releaseJson(5, "Пятый", episodes = 3) }
        backend.on("anime/releases/recommended") { "[${releaseJson(6, "Шестой")}]" }
        val vm = TitleVm(TitlesRepository(backend.api), backend.accounts, FranchiseRepository(backend.api))
        val playerVm = PlayerVm(backend.accounts)
        compose.setContent {
            SharedTransitionLayout {
                AnimatedVisibility(visible = true) {
                    TitleScreen(
                        "rel-5", null, null, onBack = {}, onPlay = { t, e, s -> played += Triple(t, e, s) },
                        onTitleClick = { opened += it }, sharedTransitionScope = this@SharedTransitionLayout,
                        animatedVisibilityScope = this, vm = vm, playerVm = playerVm,
                    )
                }
            }
        }
        // Blocks until the release title is on screen, so every test starts from a loaded page.
        waitForText("Пятый")
    }

    private fun waitForText(text: String) = waitUntil { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Off-screen rows of a lazy list are not in the semantics tree. The first scrollable list is
     * therefore scrolled until a node with the text exists, and only then can it be found or
     * clicked.
     */
    private fun scrollTo(text: String) = compose.onAllNodes(hasScrollToIndexAction())[0].performScrollToNode(hasText(text))

    @Test
    fun pageShowsDetailsAndPlaysWhereTheUserStopped() {
        // Episode 1 is at 1400 s and watched, and episode 2 is at 61.5 s and unwatched. So the
        // continue button targets episode 2 and resumes at 61.5 s = 61_500 ms.
        backend.on("accounts/users/me/views/timecodes") { """[["e5-1",1400,true],["e5-2",61.5,false]]""" }
        runBlocking { backend.signIn() }
        show()
        compose.onNodeWithText("2024 • Зима").assertExists()
        compose.onNodeWithText("Драма").assertExists()
        waitForText("Шестой")
        compose.onNodeWithText("Продолжить · эпизод 2").performClick()
        scrollTo("Серия 3")
        compose.onNodeWithText("Серия 3").performClick()
        // Continue resumes at the saved timecode, while episode 3 has none and starts at 0.
        assertEquals(listOf(Triple("Пятый", "e5-2", 61_500L), Triple("Пятый", "e5-3", 0L)), played)

        scrollTo("Серия 1")
        // The first Toggle belongs to episode 1, which is watched. Toggling it posts the episode
        // as unwatched with its time reset to 0.0.
        compose.onAllNodesWithContentDescription("Toggle")[0].performClick()
        // The POST is sent asynchronously, so the test waits for it before reading its body.
        waitUntil { backend.requestsTo("accounts/users/me/views/timecodes").any { it.method == "POST" } }
        val post = backend.requestsTo("accounts/users/me/views/timecodes").single { it.method == "POST" }
        assertEquals("""[{"time":0.0,"is_watched":false,"release_episode_id":"e5-1"}]""", post.body.readUtf8())
    }

    @Test
    fun favouriteAndLibraryNeedSignInThenSendTheirRequests() {
        // Favourites answer with an empty body, and the collections list puts release 5 in
        // WATCHING.
        backend.on("accounts/users/me/favorites") { "" }
        backend.on("accounts/users/me/collections") { """[[5,"WATCHING"]]""" }
        show()
        // Signed out, the favourite button only shows the sign-in prompt. The later POST/DELETE
        // assertion proves this click sent no request.
        compose.onNodeWithContentDescription("Избранное").performClick()
        waitForText("Войди в профиль, чтобы добавить в избранное.")

        runBlocking { backend.signIn() }
        // Waits until the signed-in account has loaded its profile and an empty favourites set, so
        // the next click adds rather than removes.
        waitUntil { backend.accounts.favoriteIds.value.isEmpty() && backend.requestsTo("accounts/users/me/profile").isNotEmpty() }
        compose.onNodeWithContentDescription("Избранное").performClick()
        waitUntil { backend.accounts.favoriteIds.value == setOf(5L) }
        compose.onNodeWithContentDescription("Избранное").performClick()
        waitUntil { backend.requestsTo("accounts/users/me/favorites").size == 2 }
        // The first click adds with POST, and the second removes with DELETE.
        assertEquals(listOf("POST", "DELETE"), backend.requestsTo("accounts/users/me/favorites").map { it.method })

        compose.onNodeWithText("В библиотеку").performClick()
        // The library button opens a choice of collection types. Picking one posts release 5 with
        // that type and shows a confirmation.
        waitForText("Запланировано")
        compose.onNodeWithText("Смотрю").performClick()
        waitForText("В библиотеке: Смотрю")
        assertEquals("""[{"release_id":5,"type_of_collection":"WATCHING"}]""", backend.requestsTo("accounts/users/me/collections").single().body.readUtf8())
    }

    @Test
    fun seasonsSheetListsTheFranchiseAndOpensAnotherSeason() {
        // Release 5 belongs to one franchise with two releases, 5 in 2024 and 9 with its year
        // rewritten to 2025. The current release is labelled season 1.
        backend.on("anime/franchises/release/5") { """[{"id":"f","name":"Сага","total_releases":2}]""" }
        backend.on("anime/franchises/f") {
            """{"id":"f","name":"Сага","franchise_releases":[{"release":${releaseJson(5, "Пятый")}},{"release":${releaseJson(9, "Девятый").replace("2024", "2025")}}]}"""
        }
        show()
        compose.onNodeWithText("Сезоны").performClick()
        waitForText("Текущий • Сезон 1")
        compose.onNodeWithText("Девятый").performClick()
        // Lets the click callback run before opened is read.
        compose.waitForIdle()
        assertEquals(listOf("rel-9"), opened)
    }
}
