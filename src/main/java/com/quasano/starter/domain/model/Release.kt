/*
 * Holds one release with nullable metadata, its genre names and the list of ReleaseEpisode
 * entries.
 */
package com.quasano.starter.domain.model

data class Release(
    val id: String,
    val title: String,
    val description: String?,
    val posterUrl: String?,
    val year: Int?,
    val season: String?,
    val isOngoing: Boolean?,
    val episodesTotal: Int?,
    val genres: List<String>,
    val episodes: List<ReleaseEpisode>
)
