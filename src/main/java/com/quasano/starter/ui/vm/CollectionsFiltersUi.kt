/*
 * Immutable catalog filter selection whose defaults equal the New preset: empty sets, no year
 * bounds and FRESH_AT_DESC sorting.
 */
package com.quasano.starter.ui.vm

data class CollectionsFiltersUi(
    val genreIds: Set<Int> = emptySet(),
    val types: Set<String> = emptySet(),
    val fromYear: Int? = null,
    val toYear: Int? = null,
    val sorting: String? = "FRESH_AT_DESC",
    val publishStatuses: Set<String> = emptySet()
)
