/*
 * Wraps the network API for the title catalog, search, schedules, releases, recommendations and
 * episode previews, mapping response DTOs to domain models where a mapper is applied. The Pager
 * hands this repository to each TitlesPagingSource it creates, which is given the search text and
 * page size. Episode preview lookups share a ConcurrentHashMap keyed by episode id, and a sentinel
 * string marks episodes already found to have no preview.
 */
package com.quasano.starter.data.repo

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.quasano.starter.data.network.QuasaNoApi
import com.quasano.starter.data.network.ApiConstants
import com.quasano.starter.data.network.dto.anime.ReleaseInScheduleDto
import com.quasano.starter.data.network.dto.anime.ScheduleNowDto
import com.quasano.starter.data.paging.TitlesPagingSource
import com.quasano.starter.domain.model.Release
import com.quasano.starter.domain.model.Title
import com.quasano.starter.domain.model.TitleShort
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import retrofit2.HttpException

@Singleton
class TitlesRepository @Inject constructor(
    private val api: QuasaNoApi,
) {

    suspend fun loadReleases(page: Int, limit: Int): List<TitleShort> {
        // Numbers are sent as strings, so page 2 with limit 15 becomes "2" and "15", always sorted
        // by FRESH_AT_DESC.
        val q = mapOf(
            "page" to page.toString(),
            "limit" to limit.toString(),
            "f[sorting]" to "FRESH_AT_DESC",
        )
        return api.getCatalogReleases(q).data.map { it.toListItem() }
    }

    suspend fun searchReleases(query: String): List<TitleShort> {
        // A blank query returns an empty list without any network call; any other query is trimmed
        // first.
        if (query.isBlank()) return emptyList()
        return api.searchReleases(query.trim()).map { it.toListItem() }
    }

    /**
     * The factory builds a new paging source on each invalidation, and the first load uses the
     * same size as later pages.
     */
    fun pager(search: String? = null, pageSize: Int = 15): Flow<PagingData<TitleShort>> =
        Pager(
            config = PagingConfig(
                pageSize = pageSize,
                enablePlaceholders = false,
                initialLoadSize = pageSize,
            ),
            pagingSourceFactory = { TitlesPagingSource(this, search, pageSize) },
        ).flow

    suspend fun scheduleNow(): ScheduleNowDto = api.getScheduleNow()

    suspend fun scheduleWeek(): List<ReleaseInScheduleDto> = api.getScheduleWeek()

    suspend fun title(id: Long): Title = api.getTitle(id).toDomain()

    /** [idOrAlias] — числовой id релиза или alias. */
    @Throws(IOException::class)
    suspend fun release(idOrAlias: String): Release =
        try {
            api.getRelease(idOrAlias).toDomain()
        } catch (e: HttpException) {
            // The error body is cut to 800 characters, falling back to the HTTP message; only
            // HttpException is rewrapped, so other failures propagate unchanged.
            val tip = e.response()?.errorBody()?.string()?.trim()?.take(800) ?: e.message()
            throw IllegalStateException("HTTP ${e.code()}: $tip", e)
        }

    /**
     * distinctBy keeps the first item for each repeated id.
     */
    suspend fun recommended(releaseId: Long, limit: Int = 12): List<TitleShort> =
        api.getRecommendedReleases(releaseId, limit, emptyMap())
            .map { it.toListItem() }
            .distinctBy { it.id }

    /** Кэш URL превью серий; [NO_PREVIEW] — превью нет. */
    private val episodePreviewCache = ConcurrentHashMap<String, String>()

    /** Превью берётся из самой серии, а если там пусто — из этой серии внутри релиза. */
    suspend fun episodePreviewUrl(releaseEpisodeId: String): String? {
        // A cached sentinel answers null without a network call.
        episodePreviewCache[releaseEpisodeId]?.let { cached ->
            return cached.takeIf { it != NO_PREVIEW }
        }
        val e = try {
            api.getReleaseEpisode(releaseEpisodeId)
        } catch (ex: CancellationException) {
            // A cancelled caller caches nothing.
            throw ex
        } catch (ex: Exception) {
            // Any failure is cached as no preview, so this episode is not requested again while
            // the cache holds it.
            episodePreviewCache[releaseEpisodeId] = NO_PREVIEW
            return null
        }
        val own = e.preview
        val nestedInSeason = e.release?.episodes?.firstOrNull { it.id == releaseEpisodeId }?.preview
        // The first non-null of these eight candidates wins: optimized preview, then plain
        // preview, then thumbnails, with the episode's own data before its copy inside the
        // release.
        val url = listOf(
            own?.optimized?.preview,
            own?.preview,
            own?.optimized?.thumbnail,
            own?.thumbnail,
            nestedInSeason?.optimized?.preview,
            nestedInSeason?.preview,
            nestedInSeason?.optimized?.thumbnail,
            nestedInSeason?.thumbnail,
        ).firstNotNullOfOrNull { it }.let { ApiConstants.absolutizeUrl(it) }
        // ConcurrentHashMap rejects null values, so a missing URL is stored as the sentinel.
        episodePreviewCache[releaseEpisodeId] = url ?: NO_PREVIEW
        return url
    }

    private companion object {
        const val NO_PREVIEW = "__NO_PREVIEW__"
    }
}
