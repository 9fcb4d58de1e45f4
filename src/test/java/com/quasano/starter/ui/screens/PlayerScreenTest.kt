/*
 * Runs PlayerScreen and the audio and subtitle sheet against HLS streams served by TestBackend.
 * The first test follows one viewing session from a start position through the opening skip, a
 * quality switch and the move to the next episode. Along the way it checks the progress posted to
 * timecodes. Compose's clock is driven by hand there, so every wait also advances it. The second
 * test uses its own ExoPlayer and track selector to check which subtitle row the sheet marks and
 * that a tap moves the mark.
 */
package com.quasano.starter.ui.screens

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quasano.starter.ComposeHost
import com.quasano.starter.TestBackend
import com.quasano.starter.domain.model.EpisodeSkip
import com.quasano.starter.domain.model.ReleaseEpisode
import com.quasano.starter.ui.player.AudioSubsSheet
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

/**
 * Builds an episode with a duration in seconds, an optional opening and 480, 720 and 1080 paths in
 * the form the tests request for streams set up with backend.hls.
 */
fun episode(id: String, ordinal: Int, seconds: Int, opening: EpisodeSkip? = null) =
    ReleaseEpisode(id, ordinal, "Эпизод $id", null, seconds, opening, null, "/hls/$id/480.m3u8", "/hls/$id/720.m3u8", "/hls/$id/1080.m3u8")

@RunWith(AndroidJUnit4::class)
class PlayerScreenTest {
    private val backend = TestBackend()
    private val compose = createComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(ComposeHost()).around(compose)

    // Runs after every test, including the one that installs nothing.
    @After fun removeDecoders() = DecoderStandIn.remove()

    // Bodies of POST requests to the timecodes endpoint, read as text for substring checks.
    private fun timecodePosts() = backend.requestsTo("accounts/users/me/views/timecodes").filter { it.method == "POST" }.map { it.body.readUtf8() }

    @Test
    fun playsFromThePositionSkipsSwitchesQualityGoesOnAndSavesProgress() {
        DecoderStandIn.install()
        // Timecode reads return an empty list, so no saved position competes with the given start.
        backend.on("accounts/users/me/views/timecodes") { "[]" }
        backend.hls("e1", 6)
        backend.hls("e2", 4)
        runBlocking { backend.signIn() }
        // e2 comes first in the list though its ordinal is 2; e1 has an opening from 1 s to 4 s.
        PlayerSessionStore.episodes = listOf(episode("e2", 2, 4), episode("e1", 1, 6, EpisodeSkip(1.0, 4.0)))
        val playbackVm = PlayerPlaybackVm(SavedStateHandle())
        val playerVm = PlayerVm(backend.accounts)
        // Waits until the view model sees the signed-in session, since the progress saves checked
        // below depend on it.
        waitUntil { playerVm.isAuthed.value }
        val positions = mutableListOf<Long>()
        // Set to false near the end to remove the screen, which stands for leaving it.
        val shown = mutableStateOf(true)
        compose.setContent {
            if (shown.value) PlayerScreen("Сага", "e1", 1500, onBack = {}, playbackVm = playbackVm, playerVm = playerVm)
        }
        // Both clocks move: the looper's (the player's) and the one Compose's effects wait on.
        fun play(timeoutMs: Long, condition: () -> Boolean) = waitUntil(timeoutMs) {
            compose.mainClock.advanceTimeBy(10)
            // Every sampled position is kept for the assert after the skip.
            positions += playbackVm.lastPositionMs.value
            condition()
        }

        // It starts inside the opening, at 1.5 s, where the skip button shows.
        play(15_000) { compose.onAllNodes(hasText("Пропустить опенинг")).fetchSemanticsNodes().isNotEmpty() }
        // The first playlist fetched is 1080, the highest of the three.
        assertEquals("/hls/e1/1080.m3u8", backend.requests.first { it.path!!.endsWith(".m3u8") }.path)
        compose.onNodeWithText("480p").performClick()
        play(15_000) { backend.requests.any { it.path == "/hls/e1/480.m3u8" } }
        compose.onNodeWithText("Пропустить опенинг").performClick()
        // Skipping jumps to the opening's end at 4 s.
        play(15_000) { playbackVm.lastPositionMs.value >= 4000 }
        // Every sample is at least the 1500 ms start, so playback never showed an earlier point.
        assertTrue("never before the start: $positions", positions.all { it >= 1500 })

        // At the end e1 is saved as watched and e2 plays.
        play(20_000) { playbackVm.episodeId.value == "e2" && backend.requests.any { it.path == "/hls/e2/480.m3u8" } }
        // The next episode's 480p playlist was fetched, so the chosen quality carried over, and e1
        // is posted as watched once it ends.
        waitUntil { timecodePosts().any { "\"is_watched\":true" in it && "e1" in it } }
        // e2 must actually play past 1.5 s before the screen is removed.
        play(15_000) { playbackVm.lastPositionMs.value >= 1500 && playbackVm.lastPositionEpisodeId.value == "e2" }

        // Leaving saves e2's position.
        shown.value = false
        // Removing the screen must post e2's position.
        waitUntil { timecodePosts().any { "\"release_episode_id\":\"e2\"" in it } }
    }

    @Test
    fun languageSheetMarksThePlayingSubtitlesAndFollowsATap() {
        backend.hls("e1", 6)
        val languages = listOf("en" to "English", "ru" to "Русский")
        for ((lang, _) in languages) {
            // Each language gets a one-segment VOD playlist with a single six-second WebVTT cue.
            backend.on("subs/$lang.m3u8") { "#EXTM3U\n#EXT-X-TARGETDURATION:6\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:6.0,\n$lang.vtt\n#EXT-X-ENDLIST\n" }
            backend.on("subs/$lang.vtt") { "WEBVTT\n\n00:00.000 --> 00:05.000\n$lang\n" }
        }
        // HLS gives each subtitle rendition a track group of its own.
        backend.on("subs/master.m3u8") {
            "#EXTM3U\n" + languages.joinToString("") { (lang, name) -> "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",NAME=\"$name\",LANGUAGE=\"$lang\",URI=\"$lang.m3u8\"\n" } +
                "#EXT-X-STREAM-INF:BANDWIDTH=64000,SUBTITLES=\"s\"\n/hls/e1/480.m3u8\n"
        }
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Russian is preferred, so it is the subtitle track picked when playback starts.
        val trackSelector = DefaultTrackSelector(context).apply { setParameters(buildUponParameters().setPreferredTextLanguage("ru")) }
        val player = ExoPlayer.Builder(context).setTrackSelector(trackSelector).build()
        player.setMediaItem(MediaItem.fromUri(backend.server.url("/api/v1/subs/master.m3u8").toString()))
        player.prepare()
        // The sheet is composed only after a text track is selected, so the first mark it shows
        // reflects the preference.
        waitUntil { player.currentTracks.isTypeSelected(C.TRACK_TYPE_TEXT) }
        compose.setContent { AudioSubsSheet(player, trackSelector) }
        // The rows: Авто (audio, checked: no audio decoder here), then Выкл, English, Русский.
        fun checkedRow() = compose.onAllNodes(isSelectable()).fetchSemanticsNodes().indexOfLast { it.config[SemanticsProperties.Selected] }
        // The last selected row is read because the audio Авто row is selected too; index 3 is
        // Русский and 2 is English.
        waitUntil { checkedRow() == 3 }
        // Tapping English must move the mark from Русский to it.
        compose.onAllNodes(isSelectable())[2].performClick()
        waitUntil { checkedRow() == 2 }
        player.release()
    }
}
