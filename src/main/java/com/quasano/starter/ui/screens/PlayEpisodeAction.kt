/*
 * Click action that stores the release's episode list in PlayerSessionStore before calling onPlay
 * with the title, episode id and seek offset in milliseconds.
 */
package com.quasano.starter.ui.screens

import com.quasano.starter.domain.model.Release
import com.quasano.starter.domain.model.ReleaseEpisode
import com.quasano.starter.ui.player.PlayerSessionStore

internal class PlayEpisodeAction(
    private val release: Release,
    private val onPlay: (String, String, Long) -> Unit,
    private val ep: ReleaseEpisode,
    private val seekMs: Long
) : () -> Unit {
    override fun invoke() {
        PlayerSessionStore.episodes = release.episodes
        onPlay(release.title, ep.id, seekMs)
    }
}
