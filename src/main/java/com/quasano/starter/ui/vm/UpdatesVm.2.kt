package com.quasano.starter.ui.vm

import com.quasano.starter.data.network.dto.anime.ReleaseInScheduleDto
import com.quasano.starter.data.repo.toListItem
import com.quasano.starter.domain.model.TitleShort

import java.time.DayOfWeek

/**
 * Entries without a release are dropped. Duplicate title ids keep the first occurrence. Sorting
 * uses the lowercased title, so case does not affect order.
 */
internal fun List<ReleaseInScheduleDto>.toUiList(): List<ScheduleItemUi> =
    mapNotNull { it.toUiItemOrNull() }
        .distinctBy { it.title.id }
        .sortedBy { it.title.title.lowercase() }

private fun ReleaseInScheduleDto.toUiItemOrNull(): ScheduleItemUi? {
    val rel = release ?: return null
    // When no episode is published, the last-update time falls back to the release's own
    // updated_at.
    return ScheduleItemUi(
        title = rel.toListItem(),
        isFullSeasonReleased = full_season_is_released == true,
        lastEpisodeOrdinal = published_release_episode?.ordinal,
        lastEpisodeUpdatedAt = published_release_episode?.updated_at ?: rel.updated_at,
        nextEpisodeNumber = next_release_episode_number,
    )
}

internal fun ReleaseInScheduleDto.toUiItem(): ScheduleItemUi {
    // Never returns null: an entry without a release becomes a placeholder with id "0".
    return toUiItemOrNull() ?: ScheduleItemUi(
        title = TitleShort("0", null, "Без названия", null, null, null, null, null, null),
        isFullSeasonReleased = false,
        lastEpisodeOrdinal = null,
        lastEpisodeUpdatedAt = null,
        nextEpisodeNumber = null,
    )
}

internal fun DayOfWeek.toRuShort(): String = when (this) {
    DayOfWeek.MONDAY -> "Пн"
    DayOfWeek.TUESDAY -> "Вт"
    DayOfWeek.WEDNESDAY -> "Ср"
    DayOfWeek.THURSDAY -> "Чт"
    DayOfWeek.FRIDAY -> "Пт"
    DayOfWeek.SATURDAY -> "Сб"
    DayOfWeek.SUNDAY -> "Вс"
}
