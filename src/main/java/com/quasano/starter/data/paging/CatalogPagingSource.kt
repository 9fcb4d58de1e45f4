/*
 * Loads filtered catalog releases page by page for the Paging library. load turns CatalogFilters
 * into query parameters, calls getCatalogReleases and maps items with toListItem, while
 * getRefreshKey picks which page to reload.
 */
package com.quasano.starter.data.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.quasano.starter.data.network.QuasaNoApi
import com.quasano.starter.data.repo.CatalogFilters
import com.quasano.starter.data.repo.toListItem
import com.quasano.starter.domain.model.TitleShort
import retrofit2.HttpException

class CatalogPagingSource(
    private val api: QuasaNoApi,
    private val filters: CatalogFilters,
    private val pageSize: Int
) : PagingSource<Int, TitleShort>() {

    override fun getRefreshKey(state: PagingState<Int, TitleShort>): Int? {
        val anchor = state.anchorPosition ?: return null
        val page = state.closestPageToPosition(anchor) ?: return null
        // Gives the anchor page's own number: a prevKey of 2 yields 3, and the first page has only
        // a nextKey of 2, which yields 1.
        return page.prevKey?.plus(1) ?: page.nextKey?.minus(1)
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, TitleShort> {
        val page = params.key ?: 1
        return try {
            val query = buildMap {
                put("page", page.toString())
                put("limit", pageSize.toString())

                // Filters are sent only when set or non-empty, and lists are comma-joined, so
                // genreIds [3, 7] is sent as "3,7".
                filters.sorting?.let { put("f[sorting]", it) }
                if (filters.genreIds.isNotEmpty()) put("f[genres]", filters.genreIds.joinToString(","))
                if (filters.types.isNotEmpty()) put("f[types]", filters.types.joinToString(","))

                filters.fromYear?.let { put("f[years][from_year]", it.toString()) }
                filters.toYear?.let { put("f[years][to_year]", it.toString()) }

                if (filters.publishStatuses.isNotEmpty()) {
                    put("f[publish_statuses]", filters.publishStatuses.joinToString(","))
                }
            }

            val resp = api.getCatalogReleases(params = query)
            val data = resp.data.map { it.toListItem() }

            // With pageSize 20, a page of 7 items ends paging, while exactly 20 items requests one
            // more page.
            LoadResult.Page(
                data = data,
                prevKey = if (page == 1) null else page - 1,
                nextKey = if (data.size < pageSize) null else page + 1
            )
        } catch (e: Throwable) {
            if (e is HttpException) {
                // The error body is trimmed and cut to 800 characters, falling back to the status
                // message, and the HttpException stays as the cause.
                val body = e.response()?.errorBody()?.string()?.trim()
                val snippet = body?.take(800) ?: e.message()
                return LoadResult.Error(IllegalStateException("HTTP ${e.code()}: $snippet", e))
            }
            LoadResult.Error(e)
        }
    }
}
