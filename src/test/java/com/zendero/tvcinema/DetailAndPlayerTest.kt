/*
 * Drives the title page and its embedded players. openTitle starts the app, opens the Фильмы
 * catalog and clicks Долгий рейс, which the tests treat as stub item 6. Favourites are checked
 * both on screen and through FavoritesManager. Players are checked by the HTML last given to their
 * WebView and by the touch events a D-pad cursor sends to it. Load failures are checked through
 * MovieDetailViewModel's error and retry. The @After hook restarts the stub after tests that stop
 * it.
 */
package com.zendero.tvcinema

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.test.core.app.ApplicationProvider
import com.zendero.tvcinema.data.FavoritesManager
import com.zendero.tvcinema.ui.screens.detail.MovieDetailViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DetailAndPlayerTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    @After
    fun backToTheStub() = TestStub.restart()

    /**
     * Returns the activity so callers can press back and search its window's views.
     */
    private fun openTitle(): MainActivity {
        TestStub.resolve()
        val activity = TestStub.startApp(compose)
        compose.onNode(hasText("Фильмы") and hasClickAction()).performClick()
        compose.waitFor("Долгий рейс")
        compose.onNodeWithText("Долгий рейс").performClick()
        compose.waitFor("Сюжет фильма.")
        return activity
    }

    /**
     * Searches the view tree depth first and returns the first WebView, or null when there is
     * none.
     */
    private fun webView(v: View): WebView? =
        v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    @Test
    fun aCardOpensTheTitlesPageWithItsFields() {
        openTitle()
        // Each listed field of item 6 must appear as its own text, with the rating after a star: a
        // kp_rating of 7.5 would show as ★ 7.5.
        val f = TestStub.news.first { it["id"].asInt == 6 }["xfields"].asJsonObject
        for (key in listOf("year", "janre", "strana")) compose.onNodeWithText(f[key].asString).assertExists()
        compose.onNodeWithText("★ ${f["kp_rating"].asString}").assertExists()
        for (button in listOf("▶ Плеер 1", "▶ Плеер 2", "▶ Плеер 3", "Трейлер")) compose.onNodeWithText(button).assertExists()
    }

    @Test
    fun theToggleAddsAndRemovesTheFavouriteAndTheCardMarksIt() {
        val activity = openTitle()
        // The toggle relabels at once and stores exactly one favourite, carrying the card's title.
        compose.onNodeWithText("☆ В избранное").performClick()
        compose.onNodeWithText("★ В избранном").assertExists()
        assertEquals("Долгий рейс", FavoritesManager.getAll(ctx).single().title)
        // Back on the catalog, the card must carry the В закладках content description as its
        // mark.
        activity.onBackPressedDispatcher.onBackPressed()
        compose.waitFor("Тихий ветер")
        compose.onNodeWithContentDescription("В закладках").assertExists()
        compose.onNodeWithText("Долгий рейс").performClick()
        compose.waitFor("★ В избранном")
        compose.onNodeWithText("★ В избранном").performClick()
        compose.onNodeWithText("☆ В избранное").assertExists()
        // Pressing the same toggle again removes the stored favourite for id 6.
        assertFalse(FavoritesManager.isFavorite(ctx, 6))
    }

    @OptIn(ExperimentalTestApi::class)
    @SuppressLint("ClickableViewAccessibility")
    @Test
    fun eachPlayerLoadsItsHtmlAndTheCursorTapsThePage() {
        val activity = openTitle()
        // Each button must give its WebView HTML that contains the paired fragment.
        val expected = mapOf(
            "▶ Плеер 1" to "data-title-id=\"300006\"",
            "▶ Плеер 2" to "https://player.example/e/6?host=",
            "▶ Плеер 3" to "?kp=300006",
            "Трейлер" to "https://www.youtube.com/embed/tr6?host=",
        )
        for ((button, html) in expected) {
            compose.onNodeWithText(button).performClick()
            // The synopsis disappearing shows the player has replaced the title page.
            compose.waitGone("Сюжет фильма.")
            val web = webView(activity.window.decorView)!!
            // Robolectric records the last loadDataWithBaseURL call, so this reads the HTML that
            // was handed to the WebView.
            assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains(html))
            if (button == "Трейлер") {
                val touches = mutableListOf<MotionEvent>()
                // Stores copies of every touch event, because the framework may reuse the
                // originals, and consumes each one.
                web.setOnTouchListener { _, e -> touches.add(MotionEvent.obtain(e)); true }
                // Center taps at the cursor, right and down each move it one step, and center taps
                // again. This should give two down/up pairs, the second shifted on both axes.
                compose.onNode(isFocused()).performKeyInput {
                    pressKey(Key.DirectionCenter); pressKey(Key.DirectionRight); pressKey(Key.DirectionDown); pressKey(Key.DirectionCenter)
                }
                compose.waitForIdle()
                assertEquals(listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP), touches.map { it.action })
                // One cursor step is 24 dp converted to pixels, for example 48 px at density 2,
                // checked with a tolerance of 1 px.
                val step = 24 * activity.resources.displayMetrics.density
                assertEquals(step, touches[2].x - touches[0].x, 1f)
                assertEquals(step, touches[2].y - touches[0].y, 1f)
            }
            // Back must return to the title page before the next player is tried.
            activity.onBackPressedDispatcher.onBackPressed()
            compose.waitFor("Сюжет фильма.")
        }
    }

    @Test
    fun aFailedLoadShowsTheErrorAndRetryLoadsIt() {
        TestStub.resolve()
        // An unknown id gives a not-found message and a stopped server gives an error prefixed
        // Материал:. retry then repeats the last request, here id 6, once the server is back.
        val vm = MovieDetailViewModel()
        vm.load(999)
        awaitMain { !vm.loading.value }
        assertEquals("Материал 999 не найден", vm.error.value)
        TestStub.stop()
        vm.load(6)
        awaitMain { !vm.loading.value }
        assertTrue(vm.error.value!!.startsWith("Материал: "))
        TestStub.restart()
        vm.retry()
        awaitMain { !vm.loading.value && vm.item.value != null }
        assertEquals("Долгий рейс", vm.item.value!!.title)
    }
}
