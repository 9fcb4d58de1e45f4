package com.quasano.starter.ui.screens

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quasano.starter.ComposeHost
import com.quasano.starter.TestBackend
import com.quasano.starter.domain.model.EpisodeSkip
import com.quasano.starter.domain.model.ReleaseEpisode
import com.quasano.starter.stubs.DecoderStandIn
import com.quasano.starter.ui.player.PlayerSessionStore
import com.quasano.starter.ui.vm.PlayerPlaybackVm
import com.quasano.starter.ui.vm.PlayerVm
import com.quasano.starter.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

fun episode(id: String, ordinal: Int, seconds: Int, opening: EpisodeSkip? = null) =
    ReleaseEpisode(id, ordinal, "Эпизод $id", null, seconds, opening, null, "/hls/$id/480.m3u8", "/hls/$id/720.m3u8", "/hls/$id/1080.m3u8")

@RunWith(AndroidJUnit4::class)
class PlayerScreenTest {
    private val backend = TestBackend()
    private val compose = createComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(ComposeHost()).around(compose)

    @After fun removeDecoders() = DecoderStandIn.remove()

    private fun timecodePosts() = backend.requestsTo("accounts/users/me/views/timecodes").filter { it.method == "POST" }.map { it.body.readUtf8() }

    @Test
    fun playsFromThePositionSkipsSwitchesQualityGoesOnAndSavesProgress() {
        DecoderStandIn.install()
        backend.on("accounts/users/me/views/timecodes") { "[]" }
        backend.hls("e1", 6)
        backend.hls("e2", 4)
        runBlocking { backend.signIn() }
        PlayerSessionStore.episodes = listOf(episode("e2", 2, 4), episode("e1", 1, 6, EpisodeSkip(1.0, 4.0)))
        val playbackVm = PlayerPlaybackVm(SavedStateHandle())
        val playerVm = PlayerVm(backend.accounts)
        waitUntil { playerVm.isAuthed.value }
        val positions = mutableListOf<Long>()
        val shown = mutableStateOf(true)
        compose.setContent {
            if (shown.value) PlayerScreen("Сага", "e1", 1500, onBack = {}, playbackVm = playbackVm, playerVm = playerVm)
        }
        // Both clocks move: the looper's (the player's) and the one Compose's effects wait on.
        fun play(timeoutMs: Long, condition: () -> Boolean) = waitUntil(timeoutMs) {
            compose.mainClock.advanceTimeBy(10)
            positions += playbackVm.lastPositionMs.value
            condition()
        }

        // It starts inside the opening, at 1.5 s, where the skip button shows.
        play(15_000) { compose.onAllNodes(hasText("Пропустить опенинг")).fetchSemanticsNodes().isNotEmpty() }
        assertEquals("/hls/e1/1080.m3u8", backend.requests.first { it.path!!.endsWith(".m3u8") }.path)
        compose.onNodeWithText("480p").performClick()
        play(15_000) { backend.requests.any { it.path == "/hls/e1/480.m3u8" } }
        compose.onNodeWithText("Пропустить опенинг").performClick()
        play(15_000) { playbackVm.lastPositionMs.value >= 4000 }
        assertTrue("never before the start: $positions", positions.all { it >= 1500 })

        // At the end e1 is saved as watched and e2 plays.
        play(20_000) { playbackVm.episodeId.value == "e2" && backend.requests.any { it.path == "/hls/e2/480.m3u8" } }
        waitUntil { timecodePosts().any { "\"is_watched\":true" in it && "e1" in it } }
        play(15_000) { playbackVm.lastPositionMs.value >= 1500 && playbackVm.lastPositionEpisodeId.value == "e2" }

        // Leaving saves e2's position.
        shown.value = false
        waitUntil { timecodePosts().any { "\"release_episode_id\":\"e2\"" in it } }
    }
}
