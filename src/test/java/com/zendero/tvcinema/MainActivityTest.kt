/*
 * Smoke tests of app start against the stub. One prints and checks the screen after the splash,
 * and the other opens a catalog from the side menu.
 */
package com.zendero.tvcinema

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /** Also the README's start command: prints what the screen shows after the splash. */
    @Test
    fun startShowsSideMenuAndHomeFeed() {
        TestStub.startApp(compose)
        compose.waitFor("Тихий ветер")
        val texts = compose.screenTexts()
        println("== screen after the splash:\n" + texts.joinToString("\n"))
        assertTrue(texts.containsAll(listOf("Главная", "Подборки", "Поиск", "Обновления", "Фильмы", "Сериалы", "Мультфильмы")))
        // Популярное must appear exactly twice on the home screen.
        assertTrue(texts.count { it == "Популярное" } == 2)
    }

    @Test
    fun sideMenuEntryOpensItsCatalog() {
        TestStub.startApp(compose)
        compose.onNode(hasText("Мультсериалы") and hasClickAction()).performClick()
        compose.waitFor("Мультсериал «остров»")
        val texts = compose.screenTexts()
        // Мультсериалы must appear twice, and the home title Тихий ветер must be gone, showing the
        // catalog replaced the home feed.
        assertTrue(texts.count { it == "Мультсериалы" } == 2)
        assertTrue(texts.none { it == "Тихий ветер" })
    }
}
