package com.quasano.starter.ui.screens

import android.app.Activity
import android.view.Window
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer
import com.quasano.starter.domain.model.ReleaseEpisode
import com.quasano.starter.ui.vm.PlayerVm

/**
 * A no-argument callback. Each call forwards the captured player, view models, episode state,
 * activity and window to exitPlayer.
 */
internal class PlayerExitAction(
    private val player: ExoPlayer,
    private val playerVm: PlayerVm,
    private val onBack: () -> Unit,
    private val currentEpisode: MutableState<ReleaseEpisode?>,
    private val playableEpisodes: State<List<ReleaseEpisode>>,
    private val activity: Activity,
    private val window: Window
) : () -> Unit {
    override fun invoke() = exitPlayer(player, playerVm, onBack, currentEpisode, playableEpisodes, activity, window)
}
