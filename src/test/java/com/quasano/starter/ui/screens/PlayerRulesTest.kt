/*
 * Tests the player's system-event rules without composing PlayerScreen: which audio outputs count
 * as headphones, when playback paused by the system may resume, and how the picture-in-picture
 * receiver seeks and toggles playback. The tests call the top-level functions and
 * PlayerPipReceiver directly with a real ExoPlayer, a PlayerPlaybackVm and Robolectric's audio
 * manager and lifecycle. Player and view model must end in the same play state, so most asserts
 * read both together.
 */
package com.quasano.starter.ui.screens

import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.SavedStateHandle
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quasano.starter.ComposeHost
import com.quasano.starter.TestBackend
import com.quasano.starter.ui.vm.PlayerPlaybackVm
import com.quasano.starter.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder

@RunWith(AndroidJUnit4::class)
class PlayerRulesTest {
    private val backend = TestBackend()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(ComposeHost())

    private val player by lazy { ExoPlayer.Builder(backend.context).build() }
    private val playbackVm = PlayerPlaybackVm(SavedStateHandle())

    /**
     * Built and set up on first use; the resume rule is given this activity.
     */
    private val activity by lazy { Robolectric.buildActivity(ComponentActivity::class.java).setup() }

    @After fun release() {
        player.release()
        // Paging's shared UI dispatcher stalls later tests unless the torn-down activity's work runs.
        activity.destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A Robolectric audio device reporting only the given type.
     */
    private fun device(type: Int) = AudioDeviceInfoBuilder.newBuilder().setType(type).build()

    @Test
    fun headphonesAreTheListenersOwnOutputs() {
        val ears = listOf(
            AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_BLUETOOTH_A2DP,
            AudioDeviceInfo.TYPE_USB_HEADSET, AudioDeviceInfo.TYPE_BLE_HEADSET,
        )
        val room = listOf(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, AudioDeviceInfo.TYPE_HDMI, AudioDeviceInfo.TYPE_BUILTIN_EARPIECE)
        // Wired, USB, Bluetooth A2DP and BLE headsets count; the speaker, HDMI and earpiece do
        // not.
        assertTrue(ears.all { isHeadphonesDevice(device(it)) })
        assertFalse(room.any { isHeadphonesDevice(device(it)) })
    }

    @Test
    fun theSystemResumesOnlyWhatItPausedOnceHeadphonesAreBackAndTheScreenIsSeen() {
        val activity = activity.get()
        val audioManager = backend.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Stands for the screen's lifecycle and starts at CREATED, before the screen is shown.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.CREATED }
            override val lifecycle: Lifecycle get() = registry
        }
        // Marks that the system rather than the user paused playback; only then may resume restart
        // it.
        val pausedByNoisy = mutableStateOf(false)
        fun resume() = resumeAfterNoisyIfPossible(activity, owner, audioManager, player, playbackVm, pausedByNoisy)

        // With playback already off the flag stays false, so resume has nothing to restart.
        pauseBySystem(player, playbackVm, pausedByNoisy, updatePlayWhenReady = true)
        assertFalse("nothing played, nothing to pause", pausedByNoisy.value)
        resume()
        assertFalse(player.playWhenReady)

        player.playWhenReady = true
        pauseBySystem(player, playbackVm, pausedByNoisy, updatePlayWhenReady = true)
        // Now the player stops, the flag is set, and with updatePlayWhenReady the view model
        // mirrors the pause.
        assertEquals(listOf(false, true, false), listOf(player.playWhenReady, pausedByNoisy.value, playbackVm.playWhenReady.value))

        shadowOf(audioManager).setOutputDevices(listOf(device(AudioDeviceInfo.TYPE_WIRED_HEADPHONES)))
        resume()
        // Headphones alone are not enough while the lifecycle is below STARTED; once started, the
        // speaker is not enough either.
        assertFalse("not while the screen is stopped", player.playWhenReady)
        owner.registry.currentState = Lifecycle.State.STARTED
        shadowOf(audioManager).setOutputDevices(listOf(device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)))
        resume()
        assertFalse("not on the speaker", player.playWhenReady)
        shadowOf(audioManager).setOutputDevices(listOf(device(AudioDeviceInfo.TYPE_WIRED_HEADPHONES)))
        resume()
        // With headphones and a started lifecycle playback resumes in player and view model, and
        // the flag is cleared so one pause cannot be resumed twice.
        assertEquals(listOf(true, false, true), listOf(player.playWhenReady, pausedByNoisy.value, playbackVm.playWhenReady.value))
    }

    @Test
    fun pictureInPictureControlsStepTenSecondsWithinTheEpisode() {
        backend.hls("e1", 30)
        player.setMediaItem(MediaItem.fromUri(backend.server.url("/hls/e1/720.m3u8").toString()))
        player.prepare()
        // Waits for the 30-second stream to load so seeks are clamped against a known duration.
        waitUntil { player.duration == 30_000L }
        val receiver = PlayerPipReceiver(player, playbackVm)
        fun send(action: String) = receiver.onReceive(backend.context, Intent(action))

        player.seekTo(4_000)
        send("action_pip_rewind")
        // Rewind from 4 s would reach −6 s, so it stops at 0.
        assertEquals(0L, player.currentPosition)
        player.seekTo(25_000)
        send("action_pip_forward")
        // Forward from 25 s would pass the 30 s end, so it stops there; the range allows the end
        // to land a millisecond short.
        assertTrue(player.currentPosition in 29_999L..30_000L)
        player.seekTo(12_000)
        send("action_pip_forward")
        // Away from the ends each action moves exactly 10 s: 12 s to 22 s and back.
        assertEquals(22_000L, player.currentPosition)
        send("action_pip_rewind")
        assertEquals(12_000L, player.currentPosition)
        send("action_pip_play")
        // Play and pause set both the player and the view model.
        assertTrue(player.playWhenReady && playbackVm.playWhenReady.value)
        send("action_pip_pause")
        assertFalse(player.playWhenReady || playbackVm.playWhenReady.value)
    }
}
