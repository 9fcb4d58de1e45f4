/*
 * Drives a title screen: it loads one release by id or alias and then its recommendations, loads
 * franchise seasons on request, and changes favorite and library membership through the accounts
 * repository. All screen data lives in one TitleState held by a MutableStateFlow and replaced
 * through copy, while one-off messages go out on a separate SharedFlow. Each load first records
 * which release owns it, and its result is written back only if that id still matches. The init
 * block keeps the favorite, library and auth flags in step with the account data.
 */
package com.quasano.starter.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quasano.starter.data.repo.AccountsRepository
import com.quasano.starter.data.repo.FranchiseRepository
import com.quasano.starter.data.repo.TitlesRepository
import com.quasano.starter.data.repo.toListItem
import com.quasano.starter.domain.model.UserCollectionType
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.comparisons.compareBy
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class TitleVm @Inject constructor(
    private val repo: TitlesRepository,
    private val accounts: AccountsRepository,
    private val franchises: FranchiseRepository,
) : ViewModel() {

    /**
     * Every update replaces the whole value through copy; no single field is changed on its own.
     */
    private val _state = MutableStateFlow(TitleState())
    val state: StateFlow<TitleState> = _state.asStateFlow()

    /**
     * With no replay and a buffer of 8, tryEmit hands messages to current collectors without
     * suspending. If the buffer is full, tryEmit returns false and the message is lost, and
     * messages sent while nothing collects are not kept.
     */
    private val _events = MutableSharedFlow<TitleEvent>(extraBufferCapacity = 8)
    val events: SharedFlow<TitleEvent> = _events.asSharedFlow()

    /**
     * This is true only for a non-null, non-blank token. The init combine collects it, so it stays
     * active, but it reads false until the token flow first emits, and the favorite and library
     * actions treat that as signed out.
     */
    private val isAuthedFlow =
        accounts.tokenFlow.map { !it.isNullOrBlank() }.distinctUntilChanged()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), initialValue = false)

    init {
        // This is derived from this view model's own state, and an id that does not parse as a
        // Long gives null. distinctUntilChanged stops the flag writes below, which change state
        // but not the release, from re-triggering the combine.
        val releaseIdFlow =
            state
                .map { it.release?.id?.toLongOrNull() }
                .distinctUntilChanged()

        // sync favorite/collection flags with account state
        viewModelScope.launch {
            // The flags are recomputed whenever favorites, collections, auth or the release id
            // emit. When signed out or without a numeric id, isFavorite is false and
            // collectionType is null; otherwise collectionType is looked up by id, so release 42
            // takes whatever type collections maps 42 to.
            combine(
                accounts.favoriteIds,
                accounts.collections,
                isAuthedFlow,
                releaseIdFlow,
            ) { favorites, collections, isAuthed, releaseId ->
                Quadruple(favorites, collections, isAuthed, releaseId)
            }.collect { (favorites, collections, isAuthed, releaseId) ->
                _state.value = _state.value.copy(
                    isAuthed = isAuthed,
                    isFavorite = releaseId != null && isAuthed && favorites.contains(releaseId),
                    collectionType = if (releaseId != null && isAuthed) collections[releaseId] else null,
                )
            }
        }
    }

    fun ensureLoaded(idOrAlias: String) {
        // loadedId is set before the request and kept on failure, so a later call with the same id
        // returns here whether the earlier load is still running, succeeded or failed.
        if (_state.value.loadedId == idOrAlias) return
        // Recommendations are cleared up front, so the previous release's list is not shown.
        // Nulling recommendedForReleaseId also makes any recommendation response still in flight
        // be dropped.
        _state.value =
            _state.value.copy(
                isLoading = true,
                error = null,
                loadedId = idOrAlias,
                recommendedForReleaseId = null,
                recommendedLoading = false,
                recommendedError = null,
                recommended = emptyList(),
            )
        viewModelScope.launch {
            // On success the season fields are reset as well, so ensureSeasons fetches anew for
            // the new release.
            runCatching { repo.release(idOrAlias) }
                // A response for an id that a later call has replaced is dropped.
                .also { if (_state.value.loadedId != idOrAlias) return@launch }
                .onSuccess { release ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        error = if (release == null) "Релиз не найден" else null,
                        loadedId = idOrAlias,
                        release = release,
                        seasonsForReleaseId = null,
                        seasonsLoading = false,
                        seasons = emptyList(),
                    )
                    // If the loaded release's id does not parse as a Long, no recommendations are
                    // requested.
                    val releaseId = release.id.toLongOrNull()
                    if (releaseId != null) ensureRecommended(releaseId)
                }
                .onFailure { loadError ->
                    _state.value =
                        _state.value.copy(
                            isLoading = false,
                            error = loadError.message ?: "Ошибка загрузки",
                            loadedId = idOrAlias,
                        )
                }
        }
    }

    private fun ensureRecommended(releaseId: Long) {
        val currentlyForId = _state.value.recommendedForReleaseId
        // This skips only when the same release already has a request running or a non-empty list.
        // An empty result or an error for that release lets a later call fetch again.
        if (currentlyForId == releaseId && (_state.value.recommendedLoading || _state.value.recommended.isNotEmpty())) return

        _state.value = _state.value.copy(
            recommendedLoading = true,
            recommendedForReleaseId = releaseId,
            recommendedError = null,
            recommended = emptyList(),
        )

        viewModelScope.launch {
            // Repeats by id are removed before the cap. For example, 25 results with 3 repeats
            // leave 22 unique items, and the first 20 of them are kept in the repository's order.
            runCatching { repo.recommended(releaseId) }
                // As in ensureLoaded, a response for a release that has been replaced is dropped.
                .also { if (_state.value.recommendedForReleaseId != releaseId) return@launch }
                .onSuccess { list ->
                    _state.value = _state.value.copy(
                        recommendedLoading = false,
                        recommendedError = null,
                        recommended = list
                            .distinctBy { t -> t.id }
                            .take(20),
                    )
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        recommendedLoading = false,
                        recommendedError = e.message ?: "Ошибка рекомендаций",
                    )
                }
        }
    }

    fun ensureSeasons() {
        val release = _state.value.release ?: return
        val releaseId = release.id.toLongOrNull() ?: return
        // The guard works as in ensureRecommended: a failed or empty load leaves seasons empty and
        // not loading, so calling again retries.
        if (_state.value.seasonsForReleaseId == releaseId &&
            (_state.value.seasons.isNotEmpty() || _state.value.seasonsLoading)
        ) {
            return
        }

        // seasonsForReleaseId marks the owner of this request, and a new release load resets it to
        // null so that late results are dropped.
        _state.value = _state.value.copy(
            seasonsLoading = true,
            seasonsForReleaseId = releaseId,
            seasons = emptyList(),
        )

        viewModelScope.launch {
            runCatching {
                // When the release belongs to several franchises, the one with the most releases
                // is used, with a missing total counting as 0. With no franchise the result is an
                // empty list, not a failure.
                val franchiseId = franchises.byRelease(releaseId)
                    .maxByOrNull { franchise -> franchise.totalReleases ?: 0 }
                    ?: return@runCatching emptyList()
                val franchiseDetail = franchises.detail(franchiseId.id)
                // Entries without a release are dropped and repeats by id removed. The rest are
                // sorted by year with missing years last and ties broken by id text, so years
                // 2019, none and 2015 sort as 2015, 2019, then the undated one.
                val releases = franchiseDetail.franchiseReleases
                    .mapNotNull { item -> item.release }
                    .map { item -> item.toListItem() }
                    .distinctBy { item -> item.id }
                    .sortedWith(compareBy({ item -> item.year ?: Int.MAX_VALUE }, { item -> item.id }))
                // Labels follow sorted position, so the example above becomes Сезон 1, 2 and 3.
                // isCurrent compares as text because list item ids are strings.
                releases.mapIndexed { index, item ->
                    SeasonOptionUi(
                        item = item,
                        label = "Сезон ${index + 1}",
                        isCurrent = item.id == releaseId.toString(),
                    )
                }
            }.also { if (_state.value.seasonsForReleaseId != releaseId) return@launch }.onSuccess { options ->
                _state.value = _state.value.copy(
                    seasonsLoading = false,
                    seasons = options,
                )
            }.onFailure {
                // A failure records no message; it only ends loading and leaves the list empty.
                _state.value = _state.value.copy(
                    seasonsLoading = false,
                )
            }
        }
    }

    fun toggleFavorite() {
        val release = _state.value.release ?: return
        val releaseId = release.id.toLongOrNull()
        if (releaseId == null) {
            _events.tryEmit(TitleEvent.Message("Нельзя добавить этот тайтл в избранное (нет id)."))
            return
        }
        if (!isAuthedFlow.value) {
            _events.tryEmit(TitleEvent.Message("Войди в профиль, чтобы добавить в избранное."))
            return
        }
        // The target is the opposite of the current flag, which the init combine keeps in step
        // with the account's favorite ids.
        val next = !_state.value.isFavorite
        _state.value =
            _state.value.copy(isFavoriteBusy = true)
        viewModelScope.launch {
            // On success the flag is set directly instead of waiting for the favorites flow. In
            // either outcome the busy flag is cleared and a message is emitted.
            runCatching { accounts.setFavorite(releaseId, next) }
                .onSuccess {
                    _state.value =
                        _state.value.copy(isFavorite = next, isFavoriteBusy = false)
                    _events.tryEmit(
                        TitleEvent.Message(
                            if (next) "Добавлено в избранное" else "Удалено из избранного",
                        )
                    )
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(isFavoriteBusy = false)
                    _events.tryEmit(TitleEvent.Message(e.message ?: "Ошибка"))
                }
        }
    }

    /**
     * A null type removes the release from the user's library; any other value files it under that
     * type, whose title appears in the confirmation.
     */
    fun setCollection(type: UserCollectionType?) {
        val release = _state.value.release ?: return
        val releaseId = release.id.toLongOrNull()
        if (releaseId == null) {
            _events.tryEmit(TitleEvent.Message("Нельзя изменить библиотеку (нет id релиза)."))
            return
        }
        if (!isAuthedFlow.value) {
            _events.tryEmit(TitleEvent.Message("Войди в профиль, чтобы пользоваться библиотекой."))
            return
        }
        _state.value =
            _state.value.copy(isCollectionBusy = true)
        viewModelScope.launch {
            // This follows toggleFavorite: a busy flag during the call, collectionType set
            // directly on success, and the error's message or a generic fallback on failure.
            runCatching { accounts.setCollection(releaseId, type) }
                .onSuccess {
                    _state.value = _state.value.copy(collectionType = type, isCollectionBusy = false)
                    _events.tryEmit(
                        TitleEvent.Message(
                            if (type == null) "Убрано из библиотеки" else "В библиотеке: ${type.title}",
                        )
                    )
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(isCollectionBusy = false)
                    _events.tryEmit(TitleEvent.Message(e.message ?: "Ошибка"))
                }
        }
    }
}
