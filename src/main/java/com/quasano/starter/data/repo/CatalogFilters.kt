/*
 * Holds the catalog filter choices handed to the pager; each field defaults to an empty set or
 * null.
 */
package com.quasano.starter.data.repo

data class CatalogFilters(
    val genreIds: Set<Int> = emptySet(),
    val types: Set<String> = emptySet(),
    val fromYear: Int? = null,
    val toYear: Int? = null,
    val sorting: String? = null,
    val publishStatuses: Set<String> = emptySet()
)
