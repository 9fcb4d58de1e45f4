package com.quasano.starter.ui.screens

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import com.quasano.starter.ui.vm.PlayerPlaybackVm
import com.quasano.starter.ui.vm.PlayerVm

/**
 * Effect body held as an object. invoke passes the captured values, in this order, plus the
 * DisposableEffectScope to playerLifecycleEffect, so the argument order must match that function.
 */
internal class PlayerLifecycleEffect(
    private val owner: LifecycleOwner,
    private val activity: Activity,
    private val currentEpisodeIdState: State<String>,
    private val playerVm: PlayerVm,
    private val player: ExoPlayer,
    private val errorTextState: MutableState<String?>,
    private val playbackVm: PlayerPlaybackVm,
    private val pausedByLifecycle: MutableState<Boolean>
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult = playerLifecycleEffect(
        owner,
        activity,
        currentEpisodeIdState,
        playerVm,
        player,
        errorTextState,
        playbackVm,
        pausedByLifecycle,
        scope
    )
}
