/*
 * Fetches catalog reference lists (genres, types, years, sorting options, publish statuses)
 * directly from the API and builds a paged flow of short titles for a set of filters. Each
 * reference call is one suspend request with no caching here. Paging is delegated to
 * CatalogPagingSource, which gets the same api, filters and page size.
 */
package com.quasano.starter.data.repo

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.quasano.starter.data.network.QuasaNoApi
import com.quasano.starter.data.network.dto.catalog.GenreRefDto
import com.quasano.starter.data.network.dto.catalog.PublishStatusRefDto
import com.quasano.starter.data.network.dto.catalog.SortingRefDto
import com.quasano.starter.data.network.dto.catalog.TypeRefDto
import com.quasano.starter.data.paging.CatalogPagingSource
import com.quasano.starter.domain.model.TitleShort

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow

@Singleton
class CatalogRepository @Inject constructor(
    private val api: QuasaNoApi
) {
    suspend fun genres(): List<GenreRefDto> = api.getCatalogGenres()

    suspend fun types(): List<TypeRefDto> = api.getCatalogTypes()
    suspend fun years(): List<Int> = api.getCatalogYears()
    suspend fun sorting(): List<SortingRefDto> = api.getCatalogSorting()
    suspend fun publishStatuses(): List<PublishStatusRefDto> = api.getCatalogPublishStatuses()

    /**
     * The factory builds a fresh paging source on every invalidation but always with the filters
     * captured here, so changed filters need a new pager call; loading starts two items before the
     * loaded edge.
     */
    fun pager(filters: CatalogFilters, pageSize: Int = 15): Flow<PagingData<TitleShort>> =
        Pager(
            config = PagingConfig(
                pageSize = pageSize,
                prefetchDistance = 2,
                enablePlaceholders = false
            ),
            pagingSourceFactory = {
                CatalogPagingSource(api = api, filters = filters, pageSize = pageSize)
            }
        ).flow
}
