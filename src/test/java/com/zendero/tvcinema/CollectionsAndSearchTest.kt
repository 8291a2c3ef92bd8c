/*
 * Covers the collections screen and search, both through the UI and through SearchViewModel
 * directly. The UI tests start the app on the stub, navigate from the side menu, and use waitFor
 * or waitGone to poll the semantics tree for up to 15 seconds. Error paths come from stopping the
 * stub and end with a restart on the same port, which the app still targets. The last test puts an
 * HTTP proxy on that port to hold back one answer, and checks that a late response cannot
 * overwrite newer results.
 */
package com.zendero.tvcinema

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.sun.net.httpserver.HttpServer
import com.zendero.tvcinema.ui.screens.search.SearchViewModel
import java.net.InetSocketAddress
import java.net.URI
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
class CollectionsAndSearchTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun backToTheStub() = TestStub.restart()

    @Test
    fun collectionsListTheCategoriesUnder38AndOpenOne() {
        TestStub.resolve()
        TestStub.startApp(compose)
        compose.onNode(hasText("Подборки") and hasClickAction()).performClick()
        compose.waitFor("Новогодние")
        compose.onNodeWithText("Новогодние").performClick()
        compose.waitFor(TestStub.news.first { "402" in it["category"].asString.split(",") }["title"].asString)
        compose.waitGone("Про космос")
    }

    @Test
    fun collectionsShowTheErrorAndRetry() {
        TestStub.resolve()
        TestStub.startApp(compose)
        // Stopping after start leaves the app pointing at a dead port, so opening Подборки fails
        // with an error text prefixed Категории:.
        TestStub.stop()
        compose.onNode(hasText("Подборки") and hasClickAction()).performClick()
        compose.waitFor("Категории:", substring = true)
        // A restart on the same port lets Повторить succeed without resolving the server again.
        TestStub.restart()
        compose.onNodeWithText("Повторить").performClick()
        compose.waitFor("Про космос")
    }

    @Test
    fun searchListsMatchingTitlesAndABlankQueryClears() {
        TestStub.resolve()
        TestStub.startApp(compose)
        compose.onNode(hasText("Поиск") and hasClickAction()).performClick()
        val field = compose.onNode(hasSetTextAction())
        // Typing alone starts the search. The cartoon-series title must appear and the plain
        // series title must not.
        field.performTextInput("мультсериал")
        compose.waitFor("Мультсериал «сад»")
        compose.waitGone("Сериал «ветер»")
        // Clearing the field must empty the results rather than list everything.
        field.performTextClearance()
        compose.waitGone("Мультсериал «сад»")
        field.performTextInput("нет такого")
        compose.waitFor("Ничего не найдено")
        // performTextInput appends, so with the server down the query becomes "нет такого!" and
        // the failure shows as a Новости: error.
        TestStub.stop()
        field.performTextInput("!")
        compose.waitFor("Новости:", substring = true)
        TestStub.restart()
        // The field is cleared first so the query is exactly «ветер», guillemets included.
        field.performTextClearance()
        field.performTextInput("«ветер»")
        compose.waitFor("Сериал «ветер»")
        compose.onNodeWithText("Сериал «ветер»").performClick()
        compose.waitFor("Сюжет сериала.")
    }

    @Test
    fun anEarlierQueryThatAnswersLateLeavesTheNewerResults() {
        TestStub.resolve()
        // The port is read before stopping. The app keeps the address it resolved, so the proxy
        // takes over that port while a second stub on a free port serves the data.
        val port = URI(TestStub.server.url).port
        TestStub.stop()
        val behind = StubServer.start(0, TestStub.data)
        val asked = CountDownLatch(1)
        val release = CountDownLatch(1)
        val answered = CountDownLatch(1)
        // Serves the stub on the resolved port, holding back the answer to the first query.
        val proxy = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        // A cached pool gives each exchange its own thread, so the held сад request does not block
        // the ветер request.
        proxy.executor = Executors.newCachedThreadPool()
        // Only a query containing "search=сад&" is held, which requires another parameter after
        // search. Every other request passes straight through.
        proxy.createContext("/") { ex ->
            val held = "search=сад&" in ex.requestURI.query.orEmpty()
            if (held) {
                asked.countDown()
                // Blocks this handler thread until the test releases it.
                release.await()
            }
            // Forwards the same path and query to the second stub and relays its bytes with status
            // 200.
            val body = URL(behind.url + ex.requestURI).readBytes()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
            if (held) answered.countDown()
        }
        proxy.start()
        try {
            val vm = SearchViewModel()
            vm.search("сад")
            // Waits until the сад request has reached the server before searching ветер, so the
            // older query is really in flight.
            check(asked.await(15, TimeUnit.SECONDS))
            vm.search("ветер")
            awaitMain { vm.results.value.isNotEmpty() }
            // The older answer is let through only after the newer results are shown.
            release.countDown()
            check(answered.await(15, TimeUnit.SECONDS))
            Thread.sleep(300) // the held answer has reached the app by now
            ShadowLooper.idleMainLooper()
            val wind = TestStub.news.map { it["title"].asString }.filter { "ветер" in it.lowercase() }
            // Results must still be the ветер titles, meaning the late сад answer was discarded.
            assertEquals(wind, vm.results.value.map { it.title })
        } finally {
            proxy.stop(0)
            behind.stop()
        }
    }
}
