/*
 * Declares the Retrofit endpoints for public catalogue data: release lists and details, episodes,
 * titles, catalogue filters and their reference lists, franchises, search, schedule and
 * recommendations. Most methods take a QueryMap with encoded = true, so names and values go into
 * the URL verbatim, and callers must percent-encode anything reserved. The emptyMap defaults add
 * no parameters. Each call runs on the shared client and Json from NetworkModule and returns the
 * decoded DTO or throws on failure.
 */
package com.quasano.starter.data.network

import com.quasano.starter.data.network.dto.TitleDto
import com.quasano.starter.data.network.dto.TitlesResponseDto
import com.quasano.starter.data.network.dto.accounts.views.ReleaseEpisodeWithReleaseDto
import com.quasano.starter.data.network.dto.anime.ReleaseDto
import com.quasano.starter.data.network.dto.anime.ReleaseInScheduleDto
import com.quasano.starter.data.network.dto.anime.ReleasesListResponseDto
import com.quasano.starter.data.network.dto.anime.ScheduleNowDto
import com.quasano.starter.data.network.dto.catalog.GenreRefDto
import com.quasano.starter.data.network.dto.catalog.PublishStatusRefDto
import com.quasano.starter.data.network.dto.catalog.SortingRefDto
import com.quasano.starter.data.network.dto.catalog.TypeRefDto
import com.quasano.starter.data.network.dto.franchise.FranchiseDetailDto
import com.quasano.starter.data.network.dto.franchise.FranchiseDto
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * База: https://quasano.top/
 */
interface QuasaNoApi {

    /**
     * The whole query string comes from params; an empty map requests the list with no parameters.
     */
    @GET("api/v1/anime/releases/list")
    suspend fun getReleasesList(
        @QueryMap(encoded = true) params: Map<String, String>,
    ): ReleasesListResponseDto

    /**
     * Any string passed here goes in as one URL-encoded path segment, so a slash in it is escaped
     * rather than starting a new segment.
     */
    @GET("api/v1/anime/releases/{idOrAlias}")
    suspend fun getRelease(@Path("idOrAlias") idOrAlias: String): ReleaseDto

    @GET("api/v1/anime/releases/episodes/{releaseEpisodeId}")
    suspend fun getReleaseEpisode(
        @Path("releaseEpisodeId") releaseEpisodeId: String,
        @QueryMap(encoded = true) params: Map<String, String> = emptyMap(),
    ): ReleaseEpisodeWithReleaseDto

    /**
     * Shares the api/v1/title path with getTitles; this one sends only id and decodes a single
     * TitleDto.
     */
    @GET("api/v1/title")
    suspend fun getTitle(@Query("id") id: Long): TitleDto

    /**
     * Same path as getTitle, but the query comes entirely from params and the reply decodes as
     * TitlesResponseDto.
     */
    @GET("api/v1/title")
    suspend fun getTitles(@QueryMap(encoded = true) params: Map<String, String>): TitlesResponseDto

    @GET("api/v1/anime/catalog/releases")
    suspend fun getCatalogReleases(
        @QueryMap(encoded = true) params: Map<String, String>,
    ): ReleasesListResponseDto

    @GET("api/v1/anime/catalog/references/genres")
    suspend fun getCatalogGenres(): List<GenreRefDto>

    @GET("api/v1/anime/catalog/references/types")
    suspend fun getCatalogTypes(): List<TypeRefDto>

    @GET("api/v1/anime/catalog/references/years")
    suspend fun getCatalogYears(): List<Int>

    @GET("api/v1/anime/catalog/references/publish-statuses")
    suspend fun getCatalogPublishStatuses(): List<PublishStatusRefDto>

    @GET("api/v1/anime/catalog/references/sorting")
    suspend fun getCatalogSorting(): List<SortingRefDto>

    @GET("api/v1/anime/franchises/release/{releaseId}")
    suspend fun getFranchisesByRelease(
        @Path("releaseId") releaseId: Long,
        @QueryMap(encoded = true) params: Map<String, String> = emptyMap(),
    ): List<FranchiseDto>

    @GET("api/v1/anime/franchises/{franchiseId}")
    suspend fun getFranchise(
        @Path("franchiseId") franchiseId: String,
        @QueryMap(encoded = true) params: Map<String, String> = emptyMap(),
    ): FranchiseDetailDto

    /**
     * query is encoded by Retrofit, unlike the pre-encoded params, so spaces and symbols can be
     * passed raw.
     */
    @GET("api/v1/app/search/releases")
    suspend fun searchReleases(
        @Query("query") query: String,
        @QueryMap(encoded = true) params: Map<String, String> = emptyMap(),
    ): List<ReleaseDto>

    @GET("api/v1/anime/schedule/week")
    suspend fun getScheduleWeek(
        @QueryMap(encoded = true) params: Map<String, String> = emptyMap(),
    ): List<ReleaseInScheduleDto>

    @GET("api/v1/anime/schedule/now")
    suspend fun getScheduleNow(
        @QueryMap(encoded = true) params: Map<String, String> = emptyMap(),
    ): ScheduleNowDto

    /**
     * If params also holds release_id or limit, Retrofit appends both copies rather than replacing
     * one, so the URL carries that key twice.
     */
    @GET("api/v1/anime/releases/recommended")
    suspend fun getRecommendedReleases(
        @Query("release_id") releaseId: Long,
        @Query("limit") limit: Int? = null,
        @QueryMap(encoded = true) params: Map<String, String> = emptyMap(),
    ): List<ReleaseDto>

    /**
     * limit is always sent, 10 unless the caller passes another value, because the parameter is
     * non-null.
     */
    @GET("api/v1/anime/franchises/random")
    suspend fun getFranchisesRandom(
        @Query("limit") limit: Int = 10,
        @QueryMap(encoded = true) params: Map<String, String> = emptyMap(),
    ): List<FranchiseDto>

}
