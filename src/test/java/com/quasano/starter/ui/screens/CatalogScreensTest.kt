/*
 * Runs the catalogue screens against TestBackend stubs and checks what they request and what a tap
 * opens. Several stubs build their answer from the request's query parameters, so the text that
 * appears on screen proves which filters were sent. Screens get real view models over repositories
 * on backend.api, and every open-title callback appends to opened for the final assert.
 */
package com.quasano.starter.ui.screens

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quasano.starter.ComposeHost
import com.quasano.starter.TestBackend
import com.quasano.starter.data.repo.CatalogRepository
import com.quasano.starter.data.repo.FranchiseRepository
import com.quasano.starter.data.repo.TitlesRepository
import com.quasano.starter.domain.model.TitleShort
import com.quasano.starter.listJson
import com.quasano.starter.releaseJson
import com.quasano.starter.ui.components.TitleCard
import com.quasano.starter.ui.vm.CollectionsVm
import com.quasano.starter.ui.vm.FranchiseVm
import com.quasano.starter.ui.vm.SearchVm
import com.quasano.starter.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CatalogScreensTest {
    private val backend = TestBackend()
    private val compose = createComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(ComposeHost()).around(compose)

    /**
     * Nullable elements so it takes each screen callback's id argument as given.
     */
    private val opened = mutableListOf<String?>()

    private fun waitForText(text: String) = waitUntil { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun searchShowsMatchesThatOpenTheirTitle() {
        // Echoes the query into the title, so the result text proves the typed term reached the
        // server unchanged.
        backend.on("app/search/releases") { req -> "[${releaseJson(3, "Найдено: " + req.requestUrl!!.queryParameter("query"))}]" }
        val vm = SearchVm(TitlesRepository(backend.api))
        compose.setContent { SearchScreen(onOpenTitle = { opened += it }, vm = vm) }
        compose.onNode(hasSetTextAction()).performTextInput("ева")
        waitForText("Найдено: ева")
        compose.onNodeWithText("Найдено: ева").performClick()
        assertEquals(listOf("rel-3"), opened)
    }

    @Test
    fun catalogueFollowsGenreYearsAndPresets() {
        backend.on("anime/catalog/references/genres") { """[{"id":1,"name":"Драма"},{"id":2,"name":"Комедия"}]""" }
        backend.on("anime/catalog/references/years") { "[2000,2004]" }
        backend.on("anime/catalog/releases") { req ->
            val url = req.requestUrl!!
            // The title names only the genre and upper-year filters present in the request, and
            // "весь" when neither is sent.
            val title = listOfNotNull(url.queryParameter("f[genres]")?.let { "жанр $it" }, url.queryParameter("f[years][to_year]")?.let { "до $it" })
            listJson(releaseJson(1, "Каталог " + title.joinToString(" ").ifEmpty { "весь" }))
        }
        val vm = CollectionsVm(CatalogRepository(backend.api), FranchiseRepository(backend.api))
        compose.setContent { CollectionsScreen(onOpenTitle = { a, _, _ -> opened += a }, onOpenFranchise = {}, vm = vm) }
        waitForText("Каталог весь")

        compose.onNodeWithText("Жанры").performClick()
        waitForText("Драма")
        // Drama has id 1, so selecting it must add f[genres]=1 to the next request.
        compose.onNodeWithText("Драма").performClick()
        waitForText("Каталог жанр 1")
        // The genre chip now shows the count of chosen genres.
        compose.onNodeWithText("Жанры · 1").performClick()
        compose.onNodeWithText("Годы").performClick()
        waitForText("Применить")
        // The slider stops on whole years: the start thumb moved to 2001 stays there.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[0].performSemanticsAction(SemanticsActions.SetProgress) { it(2001f) }
        // Only the start thumb moved; the end stays at the last year of the 2000–2004 range.
        waitForText("2001 – 2004")
        compose.onNodeWithText("Применить").performClick()
        // Applying keeps the genre filter and adds the year range, whose start is checked from the
        // recorded request.
        waitForText("Каталог жанр 1 до 2004")
        val url = backend.requestsTo("anime/catalog/releases").last().requestUrl!!
        assertEquals("2001", url.queryParameter("f[years][from_year]"))

        // The preset replaces the filters: no genre, no upper year, only the ongoing status.
        compose.onNodeWithText("Онгоинги").performClick()
        waitForText("Каталог весь")
        val reset = backend.requestsTo("anime/catalog/releases").last().requestUrl!!
        assertNull(reset.queryParameter("f[genres]"))
        assertEquals("IS_ONGOING", reset.queryParameter("f[publish_statuses]"))
        compose.onNodeWithText("Каталог весь").performClick()
        assertEquals(listOf("rel-1"), opened)
    }

    @Test
    fun franchisePageListsItsReleases() {
        // Each release is nested under a release key inside franchise_releases.
        backend.on("anime/franchises/saga") {
            """{"id":"saga","name":"Сага","franchise_releases":[{"release":${releaseJson(1, "Часть 1")}},{"release":${releaseJson(2, "Часть 2")}}]}"""
        }
        val vm = FranchiseVm(FranchiseRepository(backend.api))
        compose.setContent { FranchiseScreen("saga", onBack = {}, onOpenTitle = { opened += it }, vm = vm) }
        waitForText("Часть 2")
        // The franchise name is checked once the list has loaded.
        compose.onNodeWithText("Сага").assertExists()
        compose.onNodeWithText("Часть 1").performClick()
        assertEquals(listOf("rel-1"), opened)
    }

    @Test
    fun aCardOpensTheTitleItShowsNow() {
        val shown = mutableStateOf(TitleShort("1", null, "Первый", null, null, null, null, null, null))
        // The click lambda uses the item from the composition that made it; after the state
        // changes the second tap must report "2", so a card keeping its first onClick would record
        // "1" twice.
        compose.setContent { shown.value.let { item -> TitleCard(item, onClick = { opened += item.id }) } }
        compose.onNodeWithText("Первый").performClick()
        shown.value = shown.value.copy(id = "2", title = "Второй")
        compose.onNodeWithText("Второй").performClick()
        assertEquals(listOf("1", "2"), opened)
    }
}
