/*
 * Drives a filtered, paged catalog from one StateFlow of CollectionsUi. The filter part of that
 * state is mapped to repository filters, deduplicated and turned into a pager that is replaced
 * whenever filters change. Presets replace the whole filter set, while toggles and setters edit
 * one field through mutate. Picker reference lists and a random franchise strip load in
 * viewModelScope coroutines and are merged into the same state on success.
 */
package com.quasano.starter.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.quasano.starter.data.network.ApiConstants
import com.quasano.starter.data.repo.CatalogFilters
import com.quasano.starter.data.repo.CatalogRepository
import com.quasano.starter.data.repo.FranchiseRepository
import com.quasano.starter.domain.model.TitleShort
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.Year
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Copies each field unchanged, so the pager sees exactly what the UI holds.
 */
private fun CollectionsFiltersUi.toDomain() = CatalogFilters(
    genreIds = genreIds,
    types = types,
    fromYear = fromYear,
    toYear = toYear,
    sorting = sorting,
    // пробрасываем фильтр статусов
    publishStatuses = publishStatuses
)

@HiltViewModel
class CollectionsVm @Inject constructor(
    private val catalogRepo: CatalogRepository,
    private val franchiseRepo: FranchiseRepository
) : ViewModel() {

    private val _ui = MutableStateFlow(CollectionsUi())
    val ui: StateFlow<CollectionsUi> = _ui.asStateFlow()

    // Applies a transform to the current state and publishes the result; every mutator returns a
    // new copy instead of editing in place.
    private inline fun mutate(block: CollectionsUi.() -> CollectionsUi) {
        _ui.value = _ui.value.block()
    }

    // distinctUntilChanged drops emissions whose CatalogFilters equals the previous one, so
    // updates to franchises or reference lists need not restart paging.
    private val filtersDomain: Flow<CatalogFilters> =
        ui.map { it.filters.toDomain() }.distinctUntilChanged()

    // flatMapLatest cancels the previous pager when new filters arrive; cachedIn keeps loaded
    // pages in viewModelScope so new collectors share them.
    val paging: Flow<PagingData<TitleShort>> = filtersDomain
        .flatMapLatest { f -> catalogRepo.pager(filters = f, pageSize = 15) }
        .cachedIn(viewModelScope)

    // The default state already holds the New preset with equal filters, and StateFlow skips equal
    // values, so this emits nothing new.
    init { applyPreset(Preset.New) }

    fun applyPreset(preset: Preset) {
        // Read on each call, so TopYear bounds both ends to the current year: in year Y, fromYear
        // = toYear = Y.
        val year = Year.now().value
        val f = when (preset) {
            // Every preset builds a full filter set, discarding manual genre, type, year and
            // status choices; omitted fields take the data class defaults.
            Preset.New      -> CollectionsFiltersUi(genreIds = emptySet(), types = emptySet(), fromYear = null, toYear = null, sorting = "FRESH_AT_DESC", publishStatuses = emptySet())
            Preset.Ongoing  -> CollectionsFiltersUi(genreIds = emptySet(), types = emptySet(), fromYear = null, toYear = null, sorting = "FRESH_AT_DESC", publishStatuses = setOf("IS_ONGOING"))
            Preset.Best     -> CollectionsFiltersUi(sorting = "RATING_DESC",  publishStatuses = emptySet())
            Preset.TopYear  -> CollectionsFiltersUi(fromYear = year, toYear = year, sorting = "RATING_DESC", publishStatuses = emptySet())
            Preset.Movies   -> CollectionsFiltersUi(types = setOf("MOVIE"), sorting = "RATING_DESC", publishStatuses = emptySet())
        }
        _ui.value = _ui.value.copy(activePreset = preset, filters = f)
    }

    // Reset means New, so sorting returns to FRESH_AT_DESC rather than null.
    fun resetFilters() = applyPreset(Preset.New)

    // activePreset is left unchanged, even though the filters may no longer match it.
    fun toggleGenre(id: Int) = mutate {
        // add returns false for an id already present, which then removes it: toggling 3 on {1,3}
        // gives {1}, on {1} gives {1,3}.
        val next = filters.genreIds.toMutableSet().apply { if (!add(id)) remove(id) }
        copy(filters = filters.copy(genreIds = next))
    }

    fun toggleType(value: String) = mutate {
        val next = filters.types.toMutableSet().apply { if (!add(value)) remove(value) }
        copy(filters = filters.copy(types = next))
    }

    // Bounds are stored as given, each possibly null.
    fun setYearRange(from: Int?, to: Int?) = mutate {
        copy(filters = filters.copy(fromYear = from, toYear = to))
    }

    fun clearYears() = mutate {
        copy(filters = filters.copy(fromYear = null, toYear = null))
    }

    fun setSorting(value: String?) = mutate {
        copy(filters = filters.copy(sorting = value))
    }

    // Replaces the franchise list only on success; any thrown error is swallowed and the previous
    // list stays.
    fun refreshFranchises(limit: Int = 10) {
        viewModelScope.launch {
            runCatching {
                franchiseRepo.random(limit).map { f ->
                    // Prefer optimized preview, then fall back to the other image variants
                    val img = f.image?.optimized?.preview
                        ?: f.image?.preview
                        ?: f.image?.optimized?.thumbnail
                        ?: f.image?.thumbnail
                    // img is null when no image variant exists; a missing release count shows as
                    // 0.
                    FranchiseUi(
                        id = f.id,
                        name = f.name,
                        posterUrl = ApiConstants.absolutizeUrl(img),
                        totalReleases = f.totalReleases ?: 0
                    )
                }
            }.onSuccess { list -> mutate { copy(franchises = list) } }
        }
    }

    // Each call loads its list only while that list is empty, so repeated calls cost nothing after
    // a successful non-empty load.
    fun ensureGenres() { loadRefsOnce(RefKind.Genres) }
    fun ensureTypes()  { loadRefsOnce(RefKind.Types) }
    fun ensureYears()  { loadRefsOnce(RefKind.Years) }
    fun ensureSorting() { loadRefsOnce(RefKind.Sorting) }

    private enum class RefKind { Genres, Types, Years, Sorting }

    // The emptiness check is made when the coroutine starts, so a list that loaded empty is
    // fetched again on the next call.
    private fun loadRefsOnce(what: RefKind) {
        viewModelScope.launch {
            val s = _ui.value
            val need = when (what) {
                RefKind.Genres  -> s.genres.isEmpty()
                RefKind.Types   -> s.types.isEmpty()
                RefKind.Years   -> s.years.isEmpty()
                RefKind.Sorting -> s.sorting.isEmpty()
            }
            if (!need) return@launch

            // One flag covers all four lists; with overlapping loads, the first to finish clears
            // it while another may still run.
            mutate { copy(referencesLoading = true) }

            when (what) {
                // Each branch clears the loading flag on both success and failure; on failure the
                // list stays empty, so a later ensure call retries.
                RefKind.Genres -> runCatching { catalogRepo.genres().map { GenreUi(it.id, it.name) } }
                    .onSuccess { list -> mutate { copy(genres = list, referencesLoading = false) } }
                    .onFailure { mutate { copy(referencesLoading = false) } }

                RefKind.Types -> runCatching {
                    catalogRepo.types().map { TypeUi(it.value, it.description) }
                }.onSuccess { list -> mutate { copy(types = list, referencesLoading = false) } }
                    .onFailure { mutate { copy(referencesLoading = false) } }

                // Stored ascending whatever order the repository returns.
                RefKind.Years -> runCatching { catalogRepo.years().sorted() }
                    .onSuccess { list -> mutate { copy(years = list, referencesLoading = false) } }
                    .onFailure { mutate { copy(referencesLoading = false) } }

                RefKind.Sorting -> runCatching {
                    catalogRepo.sorting().map { SortingUi(it.value, it.label, it.description) }
                }.onSuccess { list -> mutate { copy(sorting = list, referencesLoading = false) } }
                    .onFailure { mutate { copy(referencesLoading = false) } }
            }
        }
    }
}
