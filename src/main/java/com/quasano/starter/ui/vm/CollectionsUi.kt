/*
 * Single immutable state for CollectionsVm: active preset with its filters, franchise strip,
 * lazily loaded picker lists and one shared loading flag.
 */
package com.quasano.starter.ui.vm

data class CollectionsUi(
    val activePreset: Preset = Preset.New,
    val filters: CollectionsFiltersUi = CollectionsFiltersUi(),
    val franchises: List<FranchiseUi> = emptyList(),
    val genres: List<GenreUi> = emptyList(),
    val types: List<TypeUi> = emptyList(),
    val years: List<Int> = emptyList(),
    val sorting: List<SortingUi> = emptyList(),
    val referencesLoading: Boolean = false
)
