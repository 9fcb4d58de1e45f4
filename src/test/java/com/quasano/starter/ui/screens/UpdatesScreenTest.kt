/*
 * Checks the updates screen against the mock backend. show() hosts UpdatesScreen with a fresh
 * updates view model, recording onOpenTitle arguments into opened and onPlay arguments into
 * played. The tests cover the paged release feed, the weekly schedule with its day sheet, and the
 * continue-watching row, which needs a signed-in account.
 */
package com.quasano.starter.ui.screens

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quasano.starter.ComposeHost
import com.quasano.starter.TestBackend
import com.quasano.starter.data.repo.TitlesRepository
import com.quasano.starter.listJson
import com.quasano.starter.releaseJson
import com.quasano.starter.ui.vm.UpdatesVm
import com.quasano.starter.ui.vm.historyJson
import com.quasano.starter.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class UpdatesScreenTest {
    private val backend = TestBackend()
    private val compose = createComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(ComposeHost()).around(compose)

    /**
     * One entry per onOpenTitle call: release code, id and poster URL, for example ["rel-18",
     * "18", …].
     */
    private val opened = mutableListOf<List<String?>>()
    private val played = mutableListOf<Triple<String, String, Long>>()

    private fun show() {
        val vm = UpdatesVm(TitlesRepository(backend.api), backend.accounts)
        compose.setContent {
            UpdatesScreen(onOpenTitle = { a, b, c -> opened += listOf(a, b, c) }, onPlay = { t, e, s -> played += Triple(t, e, s) }, vm = vm)
        }
    }

    private fun waitForText(text: String) = waitUntil { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun feedShowsTheServersReleasesAndPagesOn() {
        // Page 1 returns releases 1–15 and any other page returns releases 16–18, so the feed
        // holds 18 items in all.
        backend.on("anime/catalog/releases") { req ->
            val from = if (req.requestUrl!!.queryParameter("page") == "1") 0 else 15
            listJson(*Array(if (from == 0) 15 else 3) { releaseJson(from + it + 1L, "Релиз ${from + it + 1}") })
        }
        show()
        waitForText("Релиз 1")
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Релиз 15"))
        // Release 18 exists only after the second page arrives, so the scroll is retried until it
        // finds the node.
        waitUntil { runCatching { compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Релиз 18")) }.isSuccess }
        compose.onNodeWithText("Релиз 18").performClick()
        compose.waitForIdle()
        // The poster URL is expected to be the mock server's /posters/18.webp.
        assertEquals(listOf("rel-18", "18", backend.server.url("/posters/18.webp").toString()), opened.single())
    }

    @Test
    fun scheduleShowsCountsAndADaySheetOpensItsTitles() {
        // A schedule entry for release id, published on weekday value day, with next episode
        // number 3.
        val item = { id: Long, day: Int -> """{"release":${releaseJson(id, "Т$id", extra = ""","publish_day":{"value":$day}""")},"next_release_episode_number":3}""" }
        // Today holds one release and tomorrow two, and the summary shows these as counts.
        backend.on("anime/schedule/now") { """{"today":[${item(1, 1)}],"tomorrow":[${item(2, 2)},${item(3, 2)}]}""" }
        backend.on("anime/schedule/week") { "[${item(1, 1)},${item(2, 2)},${item(3, 2)}]" }
        show()
        waitForText("Завтра: 2")
        compose.onNodeWithText("Сегодня: 1").assertExists()
        // Weekday 2 is labelled Вт, and its sheet lists Т2 and Т3.
        compose.onNodeWithText("Вт").performClick()
        waitForText("Т3")
        compose.onNodeWithText("Т2").performClick()
        compose.waitForIdle()
        assertEquals("rel-2", opened.single()[0])
    }

    @Test
    fun continueWatchingAsksToSignInThenResumesAtTheClampedPosition() {
        // A single history entry at 1439.9 s of a 1440 s episode.
        backend.on("accounts/users/me/views/history") { """{"data":[${historyJson(4, "e4", 1439.9, "2026-01-01")}]}""" }
        backend.on("anime/releases/rel-4") { releaseJson(4, "Тайтл 4", episodes = 1) }
        show()
        // Signed out, the row shows only the sign-in prompt.
        waitForText("Войди, чтобы сохранять прогресс и продолжать с того же места.")
        runBlocking { backend.signIn() }
        waitForText("Тайтл 4")
        compose.onNodeWithText("Тайтл 4").performClick()
        waitUntil { played.isNotEmpty() }
        // 1439.9 s is clamped to 1.5 s before the end: 1440 − 1.5 = 1438.5 s, which is 1_438_500
        // ms.
        assertEquals(Triple("Тайтл 4", "e4", 1_438_500L), played.single())
    }
}
