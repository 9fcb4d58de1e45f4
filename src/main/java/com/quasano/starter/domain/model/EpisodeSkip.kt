package com.quasano.starter.domain.model

/** Opening or ending of an episode, in seconds from its start. */
data class EpisodeSkip(
    val start: Double,
    val stop: Double,
)
