package com.quasano.starter.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer
import com.quasano.starter.domain.model.ReleaseEpisode
import com.quasano.starter.ui.vm.PlayerPlaybackVm
import com.quasano.starter.ui.vm.PlayerVm

/**
 * Effect body holding the player, the UI state holders and the chosen stream details. invoke
 * passes them, in this exact order, to playerListenerEffect.
 */
internal class PlayerListenerEffect(
    private val player: ExoPlayer,
    private val isPlayingState: MutableState<Boolean>,
    private val vm: PlayerPlaybackVm,
    private val currentEpisodeIdState: State<String>,
    private val playerVm: PlayerVm,
    private val playableEpisodesState: State<List<ReleaseEpisode>>,
    private val isBufferingState: MutableState<Boolean>,
    private val errorTextState: MutableState<String?>,
    private val title: String,
    private val qualityLabel: String,
    private val variant: PlayerUrls.Variant?
) : (DisposableEffectScope) -> DisposableEffectResult {
    /**
     * The scope goes last, after title, qualityLabel and variant, matching the parameter list of
     * playerListenerEffect.
     */
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult = playerListenerEffect(
        player,
        isPlayingState,
        vm,
        currentEpisodeIdState,
        playerVm,
        playableEpisodesState,
        isBufferingState,
        errorTextState,
        title,
        qualityLabel,
        variant,
        scope
    )
}
