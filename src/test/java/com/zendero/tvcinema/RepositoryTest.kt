/*
 * Calls CinemaRepository's suspend functions inside runBlocking against the stub. The tests check
 * that parameters reach the server and that failures come back as unsuccessful results with a
 * section prefix instead of exceptions.
 */
package com.zendero.tvcinema

import com.zendero.tvcinema.repository.CinemaRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    private val repo = CinemaRepository()

    @After
    fun backToTheStub() = TestStub.restart()

    @Test
    fun repositoryAsksTheServerWithItsParameters() = runBlocking {
        TestStub.resolve()
        val found = repo.getNews(limit = 50, search = "сериал").data!!
        assertEquals(TestStub.news.filter { it["title"].asString.contains("сериал", ignoreCase = true) }.map { it["title"].asString }, found.map { it.title })
        // Category 36 with page 2 and limit 2 must return exactly these two titles, in this order.
        assertEquals(listOf("Мультсериал «след»", "Мультсериал «сад»"), repo.getNews(page = 2, limit = 2, category = 36).data!!.map { it.title })
        assertEquals(9, repo.getCategories().data!!.size)
        assertEquals("Тихий ветер", repo.getNewsItem(1).data!!.title)
        val missing = repo.getNewsItem(999)
        assertFalse(missing.success)
        assertEquals("Материал 999 не найден", missing.error)
    }

    @Test
    fun failuresBecomeErrorsNamedBySection() = runBlocking {
        TestStub.resolve()
        // A broken categories.json makes the stub answer with status 500, which appears after the
        // Категории: prefix.
        TestStub.restartWith("categories.json", "{broken")
        val cats = repo.getCategories()
        assertFalse(cats.success)
        assertTrue(cats.error, cats.error!!.startsWith("Категории: HTTP 500"))
        TestStub.stop()
        // With the stub stopped, both calls fail with no data, each with its own section prefix.
        for ((result, prefix) in listOf(repo.getNews() to "Новости: ", repo.getNewsItem(1) to "Материал: ")) {
            assertFalse(result.success)
            assertNull(result.data)
            assertTrue(result.error, result.error!!.startsWith(prefix))
        }
    }
}
