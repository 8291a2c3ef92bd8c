/*
 * Exercises the catalog screen and CatalogViewModel against the TestStub server. One test drives
 * the UI end to end. The others call the view model directly and use awaitMain to idle the main
 * looper until loading ends. Expected titles are computed from TestStub.news rather than written
 * out, using the first 60 matching items as the first page. Each test first calls TestStub.resolve
 * so the app targets the current stub, and the @After hook restarts the stub on its port so a
 * stopped or altered stub does not reach the next test.
 */
package com.zendero.tvcinema

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.zendero.tvcinema.ui.components.CatalogFilters
import com.zendero.tvcinema.ui.screens.catalog.CatalogViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CatalogTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Keeps stub items whose comma-separated category field contains 106 as a whole entry, in
     * news.json order: "106,401" matches, "1060" does not.
     */
    private val films = TestStub.news.filter { "106" in it["category"].asString.split(",") }
    /**
     * Reads one extra field as a string and gives null when the key is absent, but it still throws
     * if the item has no xfields object at all.
     */
    private fun xf(item: com.google.gson.JsonObject, key: String) = item["xfields"].asJsonObject[key]?.asString

    @After
    fun backToTheStub() = TestStub.restart()

    @Test
    fun catalogFiltersByCountryPagesAndOpensACard() {
        TestStub.resolve()
        TestStub.startApp(compose)
        compose.onNode(hasText("Фильмы") and hasClickAction()).performClick()
        compose.waitFor(films[0]["title"].asString)

        // Opens the country control by a partial label match, picks Япония and applies the choice
        // with Найти.
        compose.onNode(hasText("Страна", substring = true) and hasClickAction()).performClick()
        compose.onNodeWithText("Япония").performClick()
        compose.onNodeWithText("Найти").performClick()
        // Both titles come from the first 60 items, so the filter's effect shows without paging:
        // one Japanese title must appear and one other title must disappear.
        val japanese = films.take(60).first { xf(it, "strana") == "Япония" }["title"].asString
        val other = films.take(60).first { xf(it, "strana") != "Япония" }["title"].asString
        compose.waitFor(japanese)
        compose.waitGone(other)

        // ✖ clears the filters, and the other title coming back shows the unfiltered list has
        // returned.
        compose.onNodeWithText("✖").performClick()
        compose.waitFor(other)
        // The grid is found as the node with a vertical scroll range. Items off screen in a lazy
        // grid are not composed, so the test scrolls to a node before clicking it.
        val grid = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
        grid.performScrollToNode(hasText("Загрузить ещё"))
        compose.onNodeWithText("Загрузить ещё").performClick()
        // The last category-106 item lies beyond the first 60, so it can only exist after
        // Загрузить ещё. Opening its card must show the film synopsis.
        grid.performScrollToNode(hasText(films.last()["title"].asString))
        compose.onNodeWithText(films.last()["title"].asString).performClick()
        compose.waitFor("Сюжет фильма.")
    }

    @Test
    fun localFiltersKeepOnlyMatchingItems() {
        TestStub.resolve()
        val vm = CatalogViewModel(106)
        // Runs one search, waits until loading is false and returns the titles, with a null title
        // mapped to an empty string.
        fun search(f: CatalogFilters): List<String> {
            vm.search(f)
            awaitMain { !vm.state.value.loading }
            return vm.state.value.items.map { it.title.orEmpty() }
        }
        // Every expectation filters the same first 60 stub items by the rule the filter is meant
        // to apply, so results must match in both content and order.
        val page = films.take(60)
        fun expect(pred: (com.google.gson.JsonObject) -> Boolean) = page.filter(pred).map { it["title"].asString }

        assertEquals(expect { true }, search(CatalogFilters()))
        // The genre options are expected in lower case, yet the filter value Драма must still
        // match janre without regard to case.
        assertTrue(vm.state.value.filterOptions.genres.contains("драма"))
        assertEquals(expect { xf(it, "janre")!!.contains("Драма", ignoreCase = true) }, search(CatalogFilters(genre = "Драма")))
        assertEquals(expect { xf(it, "year") == "2010" }, search(CatalogFilters(year = "2010")))
        // "8+" keeps ratings of at least 8, so 8.0 passes and 7.9 does not. The expectation throws
        // if an item has no kp_rating.
        assertEquals(expect { xf(it, "kp_rating")!!.toDouble() >= 8 }, search(CatalogFilters(minRating = "8+")))
        // Country and minimum rating combine, so an item must meet both conditions.
        assertEquals(
            expect { xf(it, "strana") == "США" && xf(it, "kp_rating")!!.toDouble() >= 7 },
            search(CatalogFilters(country = "США", minRating = "7+")),
        )
    }

    @Test
    fun aCollectionFilterAsksTheServerForThatCollection() {
        TestStub.resolve()
        val vm = CatalogViewModel(106)
        vm.initCollections()
        // initCollections fills collectionMap asynchronously. The collection names must then come
        // out in exactly this order.
        awaitMain { vm.state.value.collectionMap.isNotEmpty() }
        assertEquals(listOf("Про космос", "Новогодние", "Детективы"), vm.state.value.filterOptions.collections)
        vm.search(CatalogFilters(collection = "Про космос"))
        awaitMain { !vm.state.value.loading }
        // The server decides this result. The expected items are all stub items in category 401,
        // not a subset of the 106 page.
        val space = TestStub.news.filter { "401" in it["category"].asString.split(",") }.map { it["title"].asString }
        assertEquals(space, vm.state.value.items.map { it.title })
    }

    @Test
    fun pagingStopsAfterAShortPageAndKeepsTheFilters() {
        TestStub.resolve()
        val vm = CatalogViewModel(106)
        vm.search(CatalogFilters(country = "Франция"))
        awaitMain { !vm.state.value.loading }
        // After one page of French titles, paging is still offered.
        assertTrue(vm.state.value.canLoadMore)
        // Two calls in a row: the second must not start another fetch of page 2, since that would
        // duplicate items in the list compared below.
        vm.loadMore()
        vm.loadMore()
        awaitMain { vm.state.value.page == 2 }
        Thread.sleep(300) // a second fetch of page 2, had one started, has answered by now
        ShadowLooper.idleMainLooper()
        assertFalse(vm.state.value.canLoadMore)
        // The full list equals every French item exactly once. This shows that page 2 kept the
        // country filter and was appended only once, and that its short length then ended paging.
        assertEquals(films.filter { xf(it, "strana") == "Франция" }.map { it["title"].asString }, vm.state.value.items.map { it.title })
        // A further call after a short page must leave the page number at 2.
        vm.loadMore()
        awaitMain { true }
        assertEquals(2, vm.state.value.page)
    }
}
