/*
 * Click action that asks PlayerVm to set the episode to the opposite of the watched state captured
 * when it was created.
 */
package com.quasano.starter.ui.screens

import com.quasano.starter.domain.model.ReleaseEpisode
import com.quasano.starter.ui.vm.PlayerVm

internal class ToggleWatchedAction(
    private val playerVm: PlayerVm,
    private val ep: ReleaseEpisode,
    private val isWatched: Boolean
) : () -> Unit {
    override fun invoke() {
        playerVm.setEpisodeWatched(ep.id, !isWatched)
    }
}
