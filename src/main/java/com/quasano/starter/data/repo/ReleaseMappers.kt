package com.quasano.starter.data.repo

import com.quasano.starter.data.network.ApiConstants
import com.quasano.starter.data.network.dto.anime.EpisodeSkipDto
import com.quasano.starter.data.network.dto.anime.ImageWithOptimizedDto
import com.quasano.starter.data.network.dto.anime.ReleaseDto
import com.quasano.starter.data.network.dto.anime.ReleaseEpisodeDto
import com.quasano.starter.data.network.dto.anime.ReleaseNameDto
import com.quasano.starter.data.network.dto.anime.ValueDescDto
import com.quasano.starter.domain.model.EpisodeSkip
import com.quasano.starter.domain.model.Release
import com.quasano.starter.domain.model.ReleaseEpisode
import com.quasano.starter.domain.model.TitleShort

/**
 * Tries main, then english, then alternative, and returns null only when all three are null or
 * blank.
 */
private fun ReleaseNameDto?.bestTitle(): String? =
    this?.main?.trim()?.takeIf { it.isNotBlank() }
        ?: this?.english?.trim()?.takeIf { it.isNotBlank() }
        ?: this?.alternative?.trim()?.takeIf { it.isNotBlank() }

/**
 * Prefers description over value, so a blank description with value "Winter" gives "Winter".
 */
private fun ValueDescDto?.bestText(): String? =
    this?.description?.trim()?.takeIf { it.isNotBlank() }
        ?: this?.value?.trim()?.takeIf { it.isNotBlank() }

/**
 * Optimized preview wins, then optimized thumbnail, then plain preview, then plain thumbnail;
 * absolutizeUrl is also called with null when none qualifies.
 */
private fun ImageWithOptimizedDto?.bestImageUrl(): String? {
    val raw = this?.optimized?.preview?.trim()?.takeIf { it.isNotBlank() }
        ?: this?.optimized?.thumbnail?.trim()?.takeIf { it.isNotBlank() }
        ?: this?.preview?.trim()?.takeIf { it.isNotBlank() }
        ?: this?.thumbnail?.trim()?.takeIf { it.isNotBlank() }
    return ApiConstants.absolutizeUrl(raw)
}

/**
 * Drops the range when a bound is missing or not finite, or when start equals stop; a start after
 * stop is kept.
 */
private fun EpisodeSkipDto?.toDomain(): EpisodeSkip? {
    val start = this?.start ?: return null
    val stop = this.stop ?: return null
    if (start.isNaN() || start.isInfinite() || stop.isNaN() || stop.isInfinite()) return null
    if (start == stop) return null
    return EpisodeSkip(start = start, stop = stop)
}

fun ReleaseDto.toListItem(): TitleShort =
    TitleShort(
        id = id.toString(),
        alias = alias?.trim(),
        title = name.bestTitle() ?: "Без названия",
        posterUrl = poster.bestImageUrl(),
        year = year,
        season = season.bestText(),
        isOngoing = is_ongoing,
        episodesTotal = episodes_total,
        status = type.bestText(),
    )

fun ReleaseDto.toDomain(): Release {
    // Trims names, drops blanks and removes duplicates in first-seen order, so [" Drama", "Drama",
    // ""] becomes ["Drama"].
    val genreNames = (genres ?: emptyList())
        .mapNotNull { it.name?.trim() }
        .filter { it.isNotBlank() }
        .distinct()

    return Release(
        id = id.toString(),
        title = name.bestTitle() ?: "Без названия",
        description = description?.trim(),
        posterUrl = poster.bestImageUrl(),
        year = year,
        season = season.bestText(),
        isOngoing = is_ongoing,
        episodesTotal = episodes_total,
        genres = genreNames,
        episodes = (episodes ?: emptyList()).map { it.toDomain() },
    )
}

private fun ReleaseEpisodeDto.toDomain(): ReleaseEpisode {
    val ordinalInt = ordinal?.toInt()
    // Falls back to "ep-" plus the ordinal, so ordinal 5 gives "ep-5" and a missing ordinal gives
    // "ep-0".
    val id = this.id?.trim()?.takeIf { it.isNotBlank() }
        ?: "ep-${ordinalInt ?: 0}"
    val title = name?.trim()?.takeIf { it.isNotBlank() }
        ?: "Эпизод ${ordinalInt ?: "?"}"

    return ReleaseEpisode(
        id = id,
        ordinal = ordinalInt,
        title = title,
        previewUrl = preview.bestImageUrl(),
        durationSec = duration?.toInt(),
        opening = opening.toDomain(),
        ending = ending.toDomain(),
        hls480 = hls_480?.trim(),
        hls720 = hls_720?.trim(),
        hls1080 = hls_1080?.trim(),
    )
}
