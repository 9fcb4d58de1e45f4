/*
 * Carries a compact title summary in which every field except id and title may be null.
 */
package com.quasano.starter.domain.model

data class TitleShort(
    val id: String,
    val alias: String?,
    val title: String,
    val posterUrl: String?,
    val year: Int?,
    val season: String?,
    val isOngoing: Boolean?,
    val episodesTotal: Int?,
    val status: String?
)
