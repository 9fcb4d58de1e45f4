/*
 * Checks the catalogue side of the data layer against the mock server: TitlesPagingSource for the
 * latest feed and for search, release detail with episodes, schedule and recommendations,
 * CatalogRepository reference lists, CatalogPagingSource filters, FranchiseRepository, and the
 * wording of HTTP errors. Paging sources are called directly with hand-built LoadParams. Each test
 * then asserts on the mapped models, the next page key and the query the server received.
 */
package com.quasano.starter.data

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadResult
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quasano.starter.TestBackend
import com.quasano.starter.data.paging.CatalogPagingSource
import com.quasano.starter.data.paging.TitlesPagingSource
import com.quasano.starter.data.repo.CatalogFilters
import com.quasano.starter.data.repo.CatalogRepository
import com.quasano.starter.data.repo.FranchiseRepository
import com.quasano.starter.data.repo.TitlesRepository
import com.quasano.starter.domain.model.EpisodeSkip
import com.quasano.starter.domain.model.TitleShort
import com.quasano.starter.listJson
import com.quasano.starter.releaseJson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CatalogDataTest {
    @get:Rule val backend = TestBackend()
    /**
     * Lazy, so backend.api is first built after the rule has started the server and set
     * api.baseUrl.
     */
    private val titles by lazy { TitlesRepository(backend.api) }

    /**
     * A refresh load from key (null meaning the start), 15 items requested, placeholders off.
     */
    private fun refresh(key: Int? = null) = PagingSource.LoadParams.Refresh(key, 15, false)

    /**
     * Casting an Error result throws here, which fails the test.
     */
    private fun page(result: LoadResult<Int, TitleShort>) = result as LoadResult.Page<Int, TitleShort>

    @Test
    fun latestReleasesArePagedUntilAShortPage() = runBlocking {
        // Page 1 returns a full 15 and later pages return 3. With a page size of 15, the first
        // page gives nextKey 2, and the short second page ends paging with a null key.
        backend.on("anime/catalog/releases") { req ->
            val count = if (req.requestUrl!!.queryParameter("page") == "1") 15 else 3
            listJson(*Array(count) { releaseJson(it + 1L, "Тайтл ${it + 1}") })
        }
        // A null query selects the latest-releases feed rather than search.
        val source = TitlesPagingSource(titles, null, 15)
        val first = page(source.load(refresh()))
        assertEquals(15, first.data.size)
        assertEquals(2, first.nextKey)
        val second = page(source.load(PagingSource.LoadParams.Append(2, 15, false)))
        assertEquals(3, second.data.size)
        assertNull(second.nextKey)
        val url = backend.requests.last().requestUrl!!
        assertEquals("FRESH_AT_DESC", url.queryParameter("f[sorting]"))
        assertEquals("2", url.queryParameter("page"))
        val item = first.data[0]
        // The numeric id becomes the string "1", and the poster path is resolved against the
        // server URL.
        assertEquals(TitleShort("1", "rel-1", "Тайтл 1", backend.server.url("/posters/1.webp").toString(), 2024, "Зима", true, 12, "ТВ"), item)
    }

    @Test
    fun releaseByAliasHasEpisodesWithSkips() = runBlocking {
        backend.on("anime/releases/rel-5") { releaseJson(5, "Пятый", episodes = 2) }
        val release = titles.release("rel-5")
        assertEquals("Пятый", release.title)
        assertEquals(listOf("Драма"), release.genres)
        assertEquals(2, release.episodes.size)
        val ep = release.episodes[1]
        assertEquals("e5-2", ep.id)
        assertEquals(2, ep.ordinal)
        // 1400 is episodeJson's default duration.
        assertEquals(1400, ep.durationSec)
        assertEquals(EpisodeSkip(10.0, 100.0), ep.opening)
        assertEquals(EpisodeSkip(1300.0, 1390.0), ep.ending)
        // Unlike posters, the HLS path is kept relative.
        assertEquals("/hls/e5-2/720.m3u8", ep.hls720)
    }

    @Test
    fun searchGivesOnePageOfMatches() = runBlocking {
        backend.on("app/search/releases") { "[${releaseJson(3, "Ева")}]" }
        // The padded query is sent trimmed, and search yields a single page, so nextKey is null.
        val result = page(TitlesPagingSource(titles, "  ева ", 30).load(refresh()))
        assertEquals(listOf("Ева"), result.data.map { it.title })
        assertNull(result.nextKey)
        assertEquals("ева", backend.requests.single().requestUrl!!.queryParameter("query"))
    }

    @Test
    fun scheduleNowAndWeekAndRecommendations() = runBlocking {
        val item = """{"release":${releaseJson(1, "А")},"full_season_is_released":true,"next_release_episode_number":4}"""
        // Tomorrow is absent from the reply, and the test expects an empty list for it rather than
        // an error.
        backend.on("anime/schedule/now") { """{"today":[$item],"yesterday":[$item,$item]}""" }
        backend.on("anime/schedule/week") { "[$item]" }
        // Release 2 appears twice, and only one copy survives in the result below.
        backend.on("anime/releases/recommended") { "[${releaseJson(2, "Б")},${releaseJson(2, "Б")},${releaseJson(3, "В")}]" }
        val now = titles.scheduleNow()
        assertEquals(1, now.today.size)
        assertEquals(2, now.yesterday.size)
        assertTrue(now.tomorrow.isEmpty())
        assertEquals(4, titles.scheduleWeek().single().next_release_episode_number)
        assertEquals(listOf("Б", "В"), titles.recommended(1).map { it.title })
        val url = backend.requestsTo("anime/releases/recommended").single().requestUrl!!
        assertEquals("1", url.queryParameter("release_id"))
        // A limit of 12 is sent although recommended gets only the release id.
        assertEquals("12", url.queryParameter("limit"))
    }

    @Test
    fun catalogueReferencesAndFilteredPages() = runBlocking {
        backend.on("anime/catalog/references/genres") { """[{"id":1,"name":"Драма"}]""" }
        backend.on("anime/catalog/references/types") { """[{"value":"TV","description":"ТВ"}]""" }
        backend.on("anime/catalog/references/years") { "[2001,2002]" }
        backend.on("anime/catalog/references/sorting") { """[{"value":"RATING_DESC","label":"Рейтинг"}]""" }
        backend.on("anime/catalog/references/publish-statuses") { """[{"value":"IS_ONGOING","description":"Онгоинг"}]""" }
        backend.on("anime/catalog/releases") { listJson(releaseJson(1, "А"), releaseJson(2, "Б")) }
        val catalog = CatalogRepository(backend.api)
        assertEquals("Драма", catalog.genres().single().name)
        assertEquals("ТВ", catalog.types().single().description)
        assertEquals(listOf(2001, 2002), catalog.years())
        assertEquals("Рейтинг", catalog.sorting().single().label)
        assertEquals("IS_ONGOING", catalog.publishStatuses().single().value)

        // Filters: genres 1 and 3, type TV, years 2000 to 2010, rating sort and ongoing status,
        // with a page size of 2.
        val filters = CatalogFilters(setOf(1, 3), setOf("TV"), 2000, 2010, "RATING_DESC", setOf("IS_ONGOING"))
        val result = page(CatalogPagingSource(backend.api, filters, 2).load(refresh()))
        assertEquals(2, result.data.size)
        // Two results fill a page of size 2, so a next key of 2 is offered.
        assertEquals(2, result.nextKey)
        val url = backend.requestsTo("anime/catalog/releases").single().requestUrl!!
        // Set filters reach the query as comma-joined values.
        assertEquals("1,3", url.queryParameter("f[genres]"))
        assertEquals("TV", url.queryParameter("f[types]"))
        assertEquals("2000", url.queryParameter("f[years][from_year]"))
        assertEquals("2010", url.queryParameter("f[years][to_year]"))
        assertEquals("RATING_DESC", url.queryParameter("f[sorting]"))
        assertEquals("IS_ONGOING", url.queryParameter("f[publish_statuses]"))
        // The same two results under a page size of 15 make a short page, so paging ends.
        assertNull(page(CatalogPagingSource(backend.api, CatalogFilters(), 15).load(refresh())).nextKey)
    }

    @Test
    fun franchisesByReleaseDetailAndRandom() = runBlocking {
        val franchise = """{"id":"f1","name":"Сага","total_releases":2}"""
        backend.on("anime/franchises/release/5") { "[$franchise]" }
        backend.on("anime/franchises/random") { "[$franchise]" }
        backend.on("anime/franchises/f1") {
            """{"id":"f1","name":"Сага","franchise_releases":[{"id":"x","release":${releaseJson(5, "А")}}]}"""
        }
        val repo = FranchiseRepository(backend.api)
        assertEquals("Сага", repo.byRelease(5).single().name)
        assertEquals(2, repo.random(3).single().totalReleases)
        assertEquals(5L, repo.detail("f1").franchiseReleases.single().release!!.id)
        val random = backend.requestsTo("anime/franchises/random").single().requestUrl!!
        assertEquals("3", random.queryParameter("limit"))
        // Both list calls ask the server to leave franchise_releases out, while detail reads them.
        assertEquals("franchise_releases", random.queryParameter("exclude"))
        assertEquals("franchise_releases", backend.requestsTo("anime/franchises/release/5").single().requestUrl!!.queryParameter("exclude"))
    }

    @Test
    fun httpErrorsCarryTheCodeAndBody() = runBlocking {
        backend.on("anime/releases/nope", code = 404) { "нет такого" }
        backend.on("anime/catalog/releases", code = 500) { "сломалось" }
        val e = runCatching { titles.release("nope") }.exceptionOrNull()
        // The error message has the form "HTTP <code>: <body>".
        assertEquals("HTTP 404: нет такого", e!!.message)
        // The paging source reports the failure as LoadResult.Error instead of throwing.
        val error = CatalogPagingSource(backend.api, CatalogFilters(), 15).load(refresh()) as LoadResult.Error
        assertEquals("HTTP 500: сломалось", error.throwable.message)
    }
}
