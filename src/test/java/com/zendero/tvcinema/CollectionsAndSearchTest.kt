package com.zendero.tvcinema

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
        TestStub.stop()
        compose.onNode(hasText("Подборки") and hasClickAction()).performClick()
        compose.waitFor("Категории:", substring = true)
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
        field.performTextInput("мультсериал")
        compose.waitFor("Мультсериал «сад»")
        compose.waitGone("Сериал «ветер»")
        field.performTextClearance()
        compose.waitGone("Мультсериал «сад»")
        field.performTextInput("нет такого")
        compose.waitFor("Ничего не найдено")
        TestStub.stop()
        field.performTextInput("!")
        compose.waitFor("Новости:", substring = true)
        TestStub.restart()
        field.performTextClearance()
        field.performTextInput("«ветер»")
        compose.waitFor("Сериал «ветер»")
        compose.onNodeWithText("Сериал «ветер»").performClick()
        compose.waitFor("Сюжет сериала.")
    }
}
