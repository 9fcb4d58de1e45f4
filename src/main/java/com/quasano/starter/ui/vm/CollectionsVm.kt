package com.quasano.starter.ui.vm

import com.quasano.starter.data.repo.CatalogFilters

/**
 * The copy is field by field, so a new filter field must be added here too.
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
