/*
 * Decodes one view-history entry; every field defaults to null, so entries missing any key still
 * deserialize.
 */
package com.quasano.starter.data.network.dto.accounts.views

import kotlinx.serialization.Serializable

@Serializable
data class ViewHistoryItemDto(
    val id: Long? = null,
    val time: Double? = null,
    val is_watched: Boolean? = null,
    val updated_at: String? = null,
    val release_episode_id: String? = null,
    val release_episode: ReleaseEpisodeWithReleaseDto? = null
)
