/*
 * Converts title DTOs into domain titles: numeric ids become strings, the Russian name beats
 * English with a fixed fallback, and posters become absolute URLs.
 */
package com.quasano.starter.data.repo

import com.quasano.starter.data.network.ApiConstants
import com.quasano.starter.data.network.dto.TitleDto
import com.quasano.starter.data.network.dto.TitleShortDto
import com.quasano.starter.domain.model.Title
import com.quasano.starter.domain.model.TitleShort

/**
 * Prefers medium, then small, then original posters; alias, year, season, ongoing flag and episode
 * count are always null here.
 */
fun TitleShortDto.toDomain(): TitleShort = TitleShort(
    id = id.toString(),
    alias = null,
    title = names?.ru ?: names?.en ?: "Без названия",
    posterUrl = ApiConstants.absolutizeUrl(posters?.medium ?: posters?.small ?: posters?.original),
    year = null,
    season = null,
    isOngoing = null,
    episodesTotal = null,
    status = status
)

/**
 * Prefers the original poster, then medium, then small.
 */
fun TitleDto.toDomain(): Title = Title(
    id = id.toString(),
    title = names?.ru ?: names?.en ?: "Без названия",
    description = description,
    posterUrl = ApiConstants.absolutizeUrl(posters?.original ?: posters?.medium ?: posters?.small),
    status = status
)
