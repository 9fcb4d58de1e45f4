/*
 * Lists releases for the Paging library through TitlesRepository, either as one unpaged search
 * result or as numbered pages of the full list.
 */
package com.quasano.starter.data.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.quasano.starter.data.repo.TitlesRepository
import com.quasano.starter.domain.model.TitleShort
import retrofit2.HttpException

class TitlesPagingSource(
  private val repo: TitlesRepository,
  private val search: String?,
  private val pageSize: Int
) : PagingSource<Int, TitleShort>() {

  override fun getRefreshKey(state: PagingState<Int, TitleShort>): Int? {
    val anchor = state.anchorPosition ?: return null
    val page = state.closestPageToPosition(anchor) ?: return null
    // The same key recovery applies: the anchor page's prevKey plus one, or for the first page its
    // nextKey minus one.
    return page.prevKey?.plus(1) ?: page.nextKey?.minus(1)
  }

  override suspend fun load(params: LoadParams<Int>): LoadResult<Int, TitleShort> {
    val page = params.key ?: 1

    return try {
      val q = search?.trim().orEmpty()
      // A non-blank search ignores the page key and returns a page with no neighbours, so no
      // further loads follow.
      if (q.isNotEmpty()) {
        // Search results come back in a single page.
        val items = repo.searchReleases(query = q)

        LoadResult.Page(
          data = items,
          prevKey = null,
          nextKey = null
        )
      } else {
        // A pageSize of 20 is capped to 15, and the end check uses that cap, so 15 items still
        // requests the next page.
        val limit = pageSize.coerceAtMost(MAX_LIMIT)
        val items = repo.loadReleases(page = page, limit = limit)
        LoadResult.Page(
          data = items,
          prevKey = if (page == 1) null else page - 1,
          nextKey = if (items.size < limit) null else page + 1
        )
      }
    } catch (e: Throwable) {
      if (e is HttpException) {
        val body = e.response()?.errorBody()?.string()?.trim()
        val snippet = body?.take(800) ?: e.message()

        LoadResult.Error(IllegalStateException("HTTP ${e.code()}: $snippet", e))
      } else {
        LoadResult.Error(e)
      }
    }
  }
}
