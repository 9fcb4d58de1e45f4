/*
 * Keeps the signed-in user's account state: it calls the accounts API for login, social login,
 * profile, favorites, collections, view history and playback timecodes, and stores the session
 * token through SessionStore. Three in-memory caches are exposed as read-only StateFlows: favorite
 * release ids, the collection type per release, and the timecode per episode id. Each cache is
 * rewritten either by a full refresh call or by a local edit made after a mutation succeeds. A
 * collector started at construction watches the token: a null or blank token empties all three
 * caches, and any other token refreshes each of them. Most calls turn a Retrofit HttpException
 * into an IllegalStateException whose message comes from ApiErrorText, while timecode writes
 * swallow failures and log them only in debuggable builds.
 */
package com.quasano.starter.data.repo

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log
import com.quasano.starter.data.auth.SessionStore
import com.quasano.starter.data.network.AccountsApi
import com.quasano.starter.data.network.ApiErrorText
import com.quasano.starter.data.network.dto.accounts.LoginRequestDto
import com.quasano.starter.data.network.dto.accounts.SocialLoginStartDto
import com.quasano.starter.data.network.dto.accounts.collections.CollectionsDeleteDto
import com.quasano.starter.data.network.dto.accounts.collections.CollectionsUpsertDto
import com.quasano.starter.data.network.dto.accounts.favorites.FavoriteMutationDto
import com.quasano.starter.data.network.dto.accounts.favorites.FavoritesReleasesResponseDto
import com.quasano.starter.data.network.dto.accounts.views.TimecodeDeleteDto
import com.quasano.starter.data.network.dto.accounts.views.TimecodeTupleDto
import com.quasano.starter.data.network.dto.accounts.views.TimecodeUpdateDto
import com.quasano.starter.data.network.dto.accounts.views.ViewsHistoryResponseDto
import com.quasano.starter.data.network.dto.anime.ReleasesListResponseDto
import com.quasano.starter.domain.model.UserCollectionType
import com.quasano.starter.domain.model.UserProfile
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

/**
 * A singleton, so all callers share one set of caches and one mutex for finishing social login.
 */
@Singleton
class AccountsRepository @Inject constructor(
    private val api: AccountsApi,
    private val sessionStore: SessionStore,
    private val appScope: CoroutineScope,
    @ApplicationContext private val appContext: Context,
) {
    /** Current auth token. */
    val tokenFlow: Flow<String?> = sessionStore.token
    /** Pending external social login, set by [startSocialLogin]. */
    val pendingSocialAuthFlow = sessionStore.pendingSocialAuth

    /**
     * Backing state for favoriteIds; it is internal rather than private, so other code in the
     * module can write it without going through the API.
     */
    internal val _favoriteIds = MutableStateFlow<Set<Long>>(emptySet())
    val favoriteIds: StateFlow<Set<Long>> = _favoriteIds.asStateFlow()

    /**
     * Keyed by episode id; each value holds the position in seconds and the watched flag.
     */
    internal val _timecodes = MutableStateFlow<Map<String, TimecodeTupleDto>>(emptyMap())
    val timecodes: StateFlow<Map<String, TimecodeTupleDto>> = _timecodes.asStateFlow()

    /**
     * Maps release id to its collection type; since keys are unique, the cache holds at most one
     * collection per release.
     */
    internal val _collections = MutableStateFlow<Map<Long, UserCollectionType>>(emptyMap())
    val collections: StateFlow<Map<Long, UserCollectionType>> = _collections.asStateFlow()

    /**
     * Serialises finishPendingSocialAuth so two concurrent callers cannot exchange the same
     * pending state at the same time.
     */
    private val socialFinishMutex = Mutex()

    init {
        appScope.launch {
            // collectLatest cancels the block still running for an older token as soon as a newer
            // token is emitted.
            tokenFlow.collectLatest { newToken ->
                if (newToken.isNullOrBlank()) {
                    // A missing or blank token counts as signed out, so no refresh is tried and
                    // every cache is emptied.
                    _favoriteIds.value = emptySet()
                    _timecodes.value = emptyMap()
                    _collections.value = emptyMap()
                    return@collectLatest
                }

                // Load auth-dependent caches in background.
                runCatching { refreshFavoritesIds() }
                // Each refresh is wrapped separately, so an exception in one, such as a non-401
                // HTTP error, does not stop the other two.
                runCatching { refreshTimecodes(sinceIso = null) }
                runCatching { refreshCollectionsIds() }
            }
        }
    }

    suspend fun startSocialLogin(provider: String): SocialLoginStartDto {
        // The trimmed provider is both sent and stored with the returned state, so
        // finishPendingSocialAuth later works from that stored pair.
        val p = provider.trim()
        val resp = try {
            api.socialLogin(provider = p)
        } catch (e: HttpException) {
            error(ApiErrorText.fromHttp(e))
        }
        // Reached only when the request succeeded; on an HTTP failure nothing is stored and an
        // IllegalStateException is thrown.
        sessionStore.setPendingSocialAuth(provider = p, state = resp.state)
        return resp
    }

    /**
     * Polls the Accounts API to exchange a social login state into a session token.
     * If pending state is missing, returns [SocialAuthFinishResult.NoPending].
     */
    suspend fun finishPendingSocialAuth(
        maxAttempts: Int = 3,
        delayMs: Long = 700,
    ): SocialAuthFinishResult = socialFinishMutex.withLock {
        // When no pending state is stored, no network call is made at all.
        val pending = sessionStore.pendingSocialAuthState.value ?: return@withLock SocialAuthFinishResult.NoPending

        // The attempt count is clamped, so 0 or a negative value gives one attempt and 50 gives
        // 30. With the defaults, three failures on retryable codes wait about 2.1 s in total
        // before Pending is returned, because a pause also follows the last attempt.
        repeat(maxAttempts.coerceIn(1, 30)) {
            val res = runCatching { api.socialAuthenticate(pending.state) }
            if (res.isSuccess) {
                val token = res.getOrThrow().token
                sessionStore.setToken(token)

                // The pending state is cleared only after the token is stored, so it stays
                // available for another poll until an exchange succeeds.
                sessionStore.clearPendingSocialAuth()

                // Best-effort cache refresh.
                runCatching { refreshFavoritesIds() }
                runCatching { refreshTimecodes(sinceIso = null) }
                runCatching { refreshCollectionsIds() }

                return@withLock SocialAuthFinishResult.Success
            }

            val e = res.exceptionOrNull()
            val http = e as? HttpException
            // These three codes keep the loop polling; any other HTTP code, or any non-HTTP
            // exception, ends it at once with Error.
            if (http != null && http.code() in listOf(400, 401, 404)) {
                // Retry after a pause on these codes.
                if (delayMs > 0) delay(delayMs)
            } else {
                // The message falls back from the API error text to the exception message, and
                // then to a fixed text when that message is null.
                val msg = http?.let { ApiErrorText.fromHttp(it) } ?: (e?.message ?: "Ошибка")
                return@withLock SocialAuthFinishResult.Error(msg)
            }
        }

        // Every attempt failed with a retryable code; the pending state is kept, so the caller can
        // poll again later.
        return@withLock SocialAuthFinishResult.Pending
    }

    suspend fun login(username: String, password: String): UserProfile {
        val resp = try {
            api.login(LoginRequestDto(username.trim(), password))
        } catch (e: HttpException) {
            error(ApiErrorText.fromHttp(e))
        }

        // The token is stored first; if loadProfile then fails, the token stays stored and the
        // exception propagates before any cache refresh runs.
        sessionStore.setToken(resp.token)
        val me = loadProfile()

        // Cache refreshes are best effort and cannot turn a successful login into a failure.
        runCatching { refreshFavoritesIds() }
        runCatching { refreshTimecodes(sinceIso = null) }
        runCatching { refreshCollectionsIds() }

        return me
    }

    suspend fun loadProfile(): UserProfile {
        val me = try {
            api.getProfile()
        } catch (e: HttpException) {
            error(ApiErrorText.fromHttp(e))
        }
        return me.toDomain()
    }

    suspend fun logout() {
        // A server logout failure of any kind is ignored, so local sign-out always completes.
        runCatching { api.logout() }
        sessionStore.setToken(null)
        sessionStore.clearPendingSocialAuth()
        // The caches are cleared here directly instead of relying on the token collector.
        _favoriteIds.value = emptySet()
        _timecodes.value = emptyMap()
        _collections.value = emptyMap()
    }

    suspend fun refreshFavoritesIds() {
        val ids = try {
            api.getFavoritesIds().toSet()
        } catch (e: HttpException) {
            // A 401 means there is no valid session, so the cache is emptied instead of throwing;
            // other HTTP codes throw, and non-HTTP exceptions pass through unchanged.
            if (e.code() == 401) emptySet() else error(ApiErrorText.fromHttp(e))
        }
        _favoriteIds.value = ids
    }

    suspend fun getFavoritesReleases(page: Int = 1, limit: Int = 50): FavoritesReleasesResponseDto {
        return try {
            api.getFavoritesReleases(page = page, limit = limit)
        } catch (e: HttpException) {
            error(ApiErrorText.fromHttp(e))
        }
    }

    suspend fun setFavorite(releaseId: Long, isFavorite: Boolean) {
        try {
            val body = listOf(FavoriteMutationDto(releaseId))
            if (isFavorite) api.addFavorites(body) else api.removeFavorites(body)
            // The cache changes only after the add or remove call returns without an exception.
            // Adding an id already present, or removing an absent one, leaves the set unchanged.
            _favoriteIds.value = if (isFavorite) _favoriteIds.value + releaseId else _favoriteIds.value - releaseId
        } catch (e: HttpException) {
            error(ApiErrorText.fromHttp(e))
        }
    }

    suspend fun refreshCollectionsIds() {
        val map = try {
            val resp = api.getCollectionsIds()
            // Entries whose type fromApi cannot map are dropped. If a release id appears twice,
            // toMap keeps the later entry, so items for release 7 with types X then Y leave 7
            // mapped to Y.
            resp.items.mapNotNull { dto ->
                val type = UserCollectionType.fromApi(dto.typeOfCollection) ?: return@mapNotNull null
                dto.releaseId to type
            }.toMap()
        } catch (e: HttpException) {
            if (e.code() == 401) emptyMap() else error(ApiErrorText.fromHttp(e))
        }
        _collections.value = map
    }

    suspend fun getCollectionReleases(type: UserCollectionType, page: Int = 1, limit: Int = 50): ReleasesListResponseDto {
        return try {
            api.getCollectionsReleases(type.apiValue, page = page, limit = limit)
        } catch (e: HttpException) {
            error(ApiErrorText.fromHttp(e))
        }
    }

    suspend fun setCollection(releaseId: Long, type: UserCollectionType?) {
        try {
            // A null type removes the release from collections altogether; a non-null type
            // replaces any earlier type cached for that release.
            if (type == null) {
                api.removeFromCollections(listOf(CollectionsDeleteDto(releaseId)))
                _collections.value = _collections.value - releaseId
            } else {
                api.upsertCollections(listOf(CollectionsUpsertDto(releaseId = releaseId, typeOfCollection = type.apiValue)))
                _collections.value = _collections.value + (releaseId to type)
            }
        } catch (e: HttpException) {
            error(ApiErrorText.fromHttp(e))
        }
    }

    suspend fun getViewsHistory(page: Int = 1, limit: Int = 50): ViewsHistoryResponseDto {
        return try {
            // Only the limit is clamped, so 100 becomes 50 and 0 becomes 1; page is passed through
            // unchanged.
            api.getViewsHistory(page = page, limit = limit.coerceIn(1, 50))
        } catch (e: HttpException) {
            error(ApiErrorText.fromHttp(e))
        }
    }

    suspend fun refreshTimecodes(sinceIso: String? = null) {
        val resp = try {
            api.getViewsTimecodes(sinceIso = sinceIso)
        } catch (e: HttpException) {
            if (e.code() == 401) {
                _timecodes.value = emptyMap()
                return
            }
            error(ApiErrorText.fromHttp(e))
        }

        // The whole cache is replaced by the response, even when sinceIso narrows it to recent
        // changes, so entries not returned are dropped. For duplicate episode ids, associateBy
        // keeps the last one.
        _timecodes.value = resp.items.associateBy { it.episodeId }
    }

    suspend fun deleteTimecodes(episodeIds: Collection<String>) {
        // Blank ids are dropped and duplicates removed; if none remain, no request is sent.
        val ids = episodeIds.filter { it.isNotBlank() }.distinct()
        if (ids.isEmpty()) return
        try {
            api.deleteViewsTimecodes(ids.map { TimecodeDeleteDto(it) })
            // Local entries are removed only after the server call succeeds.
            _timecodes.value = _timecodes.value - ids.toSet()
        } catch (e: HttpException) {
            // On a 401 the whole timecode cache is cleared, not just the requested ids; any other
            // failure leaves the cache as it was.
            if (e.code() == 401) {
                _timecodes.value = emptyMap()
                return
            }
            // Failures are never rethrown to the caller; the warning is logged only when the app
            // is marked debuggable.
            if ((appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                Log.w(
                    "AnilibX-Timecodes",
                    "deleteTimecodes failed for ${ids.size} episodes: ${ApiErrorText.fromHttp(e)}",
                    e,
                )
            }
        } catch (e: Throwable) {
            if ((appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                val msg = (e as? HttpException)?.let { ApiErrorText.fromHttp(it) } ?: (e.message ?: e.toString())
                Log.w(
                    "AnilibX-Timecodes",
                    "deleteTimecodes failed for ${ids.size} episodes: $msg",
                    e,
                )
            }
        }
    }

    suspend fun upsertTimecode(episodeId: String, timeSec: Double, isWatched: Boolean) {
        try {
            api.upsertViewsTimecodes(
                listOf(
                    TimecodeUpdateDto(
                        time = timeSec,
                        is_watched = isWatched,
                        release_episode_id = episodeId,
                    ),
                ),
            )
            // The cache entry is replaced with the sent values only after the request succeeds; a
            // failed upsert leaves the earlier entry in place.
            _timecodes.value = _timecodes.value + (episodeId to TimecodeTupleDto(episodeId, timeSec, isWatched))
        } catch (e: Throwable) {
            // Failures are swallowed; they are only logged in debuggable builds.
            if ((appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                val msg = (e as? HttpException)?.let { ApiErrorText.fromHttp(it) } ?: (e.message ?: e.toString())
                Log.w(
                    "AnilibX-Timecodes",
                    "upsertTimecode failed for episodeId=$episodeId timeSec=$timeSec watched=$isWatched: $msg",
                    e,
                )
            }
        }
    }
}
