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
 * DisposableEffectScope to playerScreenEffect28, so the argument order must match that function.
 */
internal class PlayerScreenEffectLambda28(
    private val owner: LifecycleOwner,
    private val activity: Activity,
    private val state: State<String>,
    private val vm: PlayerVm,
    private val player: ExoPlayer,
    private val textState: MutableState<String?>,
    private val playbackVm: PlayerPlaybackVm,
    private val flagState: MutableState<Boolean>
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(p1: DisposableEffectScope): DisposableEffectResult = playerScreenEffect28(
        owner,
        activity,
        state,
        vm,
        player,
        textState,
        playbackVm,
        flagState,
        p1
    )
}
