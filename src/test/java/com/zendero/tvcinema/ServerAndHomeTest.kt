/*
 * Covers server choice in ServerConfigManager and the home screen's error and empty states.
 * resolve reads servers.json from the stub, skips a candidate that does not answer, and stores the
 * working one's address in the tvcinema_server_config preferences. When none works it keeps its
 * earlier choice, or uses the cached address, or a built-in address. The @After hook restarts with
 * the original data and resolves again, so a dead or altered choice does not reach the next test.
 */
package com.zendero.tvcinema

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.zendero.tvcinema.network.ServerConfigManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServerAndHomeTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Read again on each access, so edits and clears act on the same preferences file.
     */
    private val prefs get() = ctx.getSharedPreferences("tvcinema_server_config", Context.MODE_PRIVATE)

    @After
    fun backToTheStub() {
        TestStub.restart()
        TestStub.resolve()
    }

    @Test
    fun serverChoiceSkipsTheDeadCandidateAndCachesTheLiveOne() {
        TestStub.resolve()
        assertEquals("Стенд", ServerConfigManager.getCurrentServerName())
        // Base URLs are kept with a trailing slash.
        assertEquals(TestStub.server.url + "/", ServerConfigManager.getCurrentBaseUrl())
        assertEquals("stub-token", ServerConfigManager.getCurrentToken())
        assertEquals(TestStub.server.url + "/", prefs.getString("base_url", null))
    }

    @Test
    fun withoutServersJsonTheCacheWinsElseTheBuiltInFallback() {
        // With servers.json removed, resolve fails, so the cached address seeded here wins and the
        // error is still recorded.
        TestStub.restartWith("servers.json", null)
        prefs.edit().putString("base_url", "http://cached.invalid/").putString("server_name", "Кэшированный").commit()
        TestStub.resolve()
        assertEquals("http://cached.invalid/", ServerConfigManager.getCurrentBaseUrl())
        assertEquals("Кэшированный", ServerConfigManager.getCurrentServerName())
        assertNotNull(ServerConfigManager.getLastResolveError())

        prefs.edit().clear().commit()
        // Clears the address already held in memory. Otherwise resolve keeps the earlier choice,
        // as the next test shows, and the built-in fallback is never reached.
        ServerConfigManager::class.java.getDeclaredField("resolvedBaseUrl").apply { isAccessible = true }.set(null, null)
        TestStub.resolve()
        assertEquals("https://media-server.example/", ServerConfigManager.getCurrentBaseUrl())
        assertEquals("резервный (встроенный)", ServerConfigManager.getCurrentServerName())
    }

    @Test
    fun whenNoCandidateAnswersTheEarlierChoiceStays() {
        TestStub.resolve()
        // The only candidate points at a closed local port, so resolving fails and Стенд stays
        // chosen.
        TestStub.restartWith("servers.json", """{"servers":[{"name":"Мёртвый","base_url":"http://127.0.0.1:9/"}]}""")
        TestStub.resolve()
        assertEquals("Стенд", ServerConfigManager.getCurrentServerName())
        assertNotNull(ServerConfigManager.getLastResolveError())
    }

    @Test
    fun homeShowsAnErrorWithRetryWhileTheServerIsDown() {
        TestStub.resolve()
        TestStub.stop()
        TestStub.startApp(compose)
        // The home feed fails with a Новости: error. After a restart, Повторить must load the feed
        // and remove the button.
        compose.waitFor("Новости:", substring = true)
        TestStub.restart()
        compose.onNodeWithText("Повторить").performClick()
        compose.waitFor("Тихий ветер")
        compose.waitGone("Повторить")
    }

    @Test
    fun homeShowsThePlaceholderWhenTheServerHasNothing() {
        TestStub.resolve()
        // An empty news list must show the placeholder, not an error.
        TestStub.restartWith("news.json", "[]")
        TestStub.startApp(compose)
        compose.waitFor("Ничего не найдено")
    }
}
