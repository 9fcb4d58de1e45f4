/*
 * Declares the Retrofit endpoints for the signed-in account: social and password login, logout,
 * the profile, favorites, collections, and viewing history and timecodes. Retrofit turns each
 * suspend method into a request on the shared client from NetworkModule. It decodes the JSON body
 * into the declared DTO and throws HttpException for a non-2xx reply. Paths are relative to
 * ApiConstants.BASE_URL.
 */
package com.quasano.starter.data.network

import com.quasano.starter.data.network.dto.accounts.LoginRequestDto
import com.quasano.starter.data.network.dto.accounts.LoginResponseDto
import com.quasano.starter.data.network.dto.accounts.LogoutResponseDto
import com.quasano.starter.data.network.dto.accounts.SocialLoginStartDto
import com.quasano.starter.data.network.dto.accounts.UserDto
import com.quasano.starter.data.network.dto.accounts.collections.CollectionsDeleteDto
import com.quasano.starter.data.network.dto.accounts.collections.CollectionsIdsDto
import com.quasano.starter.data.network.dto.accounts.collections.CollectionsUpsertDto
import com.quasano.starter.data.network.dto.accounts.favorites.FavoriteMutationDto
import com.quasano.starter.data.network.dto.accounts.favorites.FavoritesReleasesResponseDto
import com.quasano.starter.data.network.dto.accounts.views.TimecodeDeleteDto
import com.quasano.starter.data.network.dto.accounts.views.TimecodeUpdateDto
import com.quasano.starter.data.network.dto.accounts.views.ViewsHistoryResponseDto
import com.quasano.starter.data.network.dto.accounts.views.ViewsTimecodesDto
import com.quasano.starter.data.network.dto.anime.ReleasesListResponseDto
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AccountsApi {

    /**
     * provider is URL-encoded into a single path segment.
     */
    @GET("api/v1/accounts/users/auth/social/{provider}/login")
    suspend fun socialLogin(@Path("provider") provider: String): SocialLoginStartDto

    @GET("api/v1/accounts/users/auth/social/authenticate")
    suspend fun socialAuthenticate(@Query("state") state: String): LoginResponseDto

    @POST("api/v1/accounts/users/auth/login")
    suspend fun login(@Body body: LoginRequestDto): LoginResponseDto

    @POST("api/v1/accounts/users/auth/logout")
    suspend fun logout(): LogoutResponseDto

    @GET("api/v1/accounts/users/me/profile")
    suspend fun getProfile(): UserDto

    /** id релизов из избранного. */
    @GET("api/v1/accounts/users/me/favorites/ids")
    suspend fun getFavoritesIds(): List<Long>

    /**
     * A null page or limit leaves that query parameter out of the URL, so the request carries only
     * the values the caller gives.
     */
    @GET("api/v1/accounts/users/me/favorites/releases")
    suspend fun getFavoritesReleases(
        @Query("page") page: Int? = null,
        @Query("limit") limit: Int? = null,
    ): FavoritesReleasesResponseDto

    /**
     * With a Unit return the response body is not decoded; only the HTTP status counts, and a
     * failing status is thrown.
     */
    @POST("api/v1/accounts/users/me/favorites")
    suspend fun addFavorites(@Body body: List<FavoriteMutationDto>)

    @HTTP(method = "DELETE", path = "api/v1/accounts/users/me/favorites", hasBody = true)
    suspend fun removeFavorites(@Body body: List<FavoriteMutationDto>)

    @GET("api/v1/accounts/users/me/collections/ids")
    suspend fun getCollectionsIds(): CollectionsIdsDto

    @GET("api/v1/accounts/users/me/collections/releases")
    suspend fun getCollectionsReleases(
        @Query("type_of_collection") typeOfCollection: String,
        @Query("page") page: Int? = null,
        @Query("limit") limit: Int? = null,
    ): ReleasesListResponseDto

    /**
     * Takes a list, so several entries are changed in one request; the reply decodes into the same
     * CollectionsIdsDto that getCollectionsIds returns.
     */
    @POST("api/v1/accounts/users/me/collections")
    suspend fun upsertCollections(@Body body: List<CollectionsUpsertDto>): CollectionsIdsDto

    /**
     * Uses the same DELETE-with-body form as removeFavorites, and like upsertCollections it
     * decodes the reply as CollectionsIdsDto.
     */
    @HTTP(method = "DELETE", path = "api/v1/accounts/users/me/collections", hasBody = true)
    suspend fun removeFromCollections(@Body body: List<CollectionsDeleteDto>): CollectionsIdsDto

    @GET("api/v1/accounts/users/me/views/history")
    suspend fun getViewsHistory(
        @Query("page") page: Int? = null,
        @Query("limit") limit: Int? = null,
    ): ViewsHistoryResponseDto

    /**
     * sinceIso is sent as given and encoded by Retrofit; null omits the since parameter entirely.
     */
    @GET("api/v1/accounts/users/me/views/timecodes")
    suspend fun getViewsTimecodes(@Query("since") sinceIso: String? = null): ViewsTimecodesDto

    @POST("api/v1/accounts/users/me/views/timecodes")
    suspend fun upsertViewsTimecodes(@Body body: List<TimecodeUpdateDto>)

    /**
     * Like the other DELETE calls, this sends its list as a JSON body and ignores any response
     * body.
     */
    @HTTP(method = "DELETE", path = "api/v1/accounts/users/me/views/timecodes", hasBody = true)
    suspend fun deleteViewsTimecodes(@Body body: List<TimecodeDeleteDto>)
}
