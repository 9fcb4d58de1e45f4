package com.quasano.starter.ui.player

import com.quasano.starter.domain.model.ReleaseEpisode

/**
 * In-memory store for the episode list of the active playback session.
 */
object PlayerSessionStore {
    @Volatile
    var episodes: List<ReleaseEpisode> = emptyList()

    fun clear() {
        episodes = emptyList()
    }
}
