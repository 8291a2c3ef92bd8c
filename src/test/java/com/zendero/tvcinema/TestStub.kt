package com.zendero.tvcinema

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zendero.tvcinema.network.ServerConfigManager
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import stub.StubServer

/** The stand-in server of stubs/, one for the test run, and the app started against it. */
object TestStub {
    val data: Path = Path.of("stubs/data").toAbsolutePath()
    var server: StubServer = StubServer.start(0, data).also { System.setProperty("tvcinema.host", it.url) }
        private set

    fun stop() = server.stop()

    /** Serves dir on the same port again (the app keeps the address it resolved). */
    fun restart(dir: Path = data) {
        server.stop()
        server = StubServer.start(URI(server.url).port, dir)
    }

    /** Serves a copy of stubs/data with one file's text changed (null deletes it). */
    fun restartWith(file: String, text: String?) {
        val dir = Files.createTempDirectory("stub")
        Files.walk(data).use { all ->
            all.forEach { Files.copy(it, dir.resolve(data.relativize(it).toString()), StandardCopyOption.REPLACE_EXISTING) }
        }
        if (text == null) Files.delete(dir.resolve(file)) else Files.writeString(dir.resolve(file), text)
        restart(dir)
    }

    /** The server choice made as the splash makes it, against this stub. */
    fun resolve() = runBlocking {
        System.setProperty("tvcinema.host", server.url)
        ServerConfigManager.resolve(ApplicationProvider.getApplicationContext(), forceRefresh = true)
    }

    /** Items of the stub's news.json, for expectations. */
    val news: List<JsonObject> by lazy {
        JsonParser.parseString(Files.readString(data.resolve("news.json"))).asJsonArray.map { it.asJsonObject }
    }

    /** Starts MainActivity as the launcher does and waits until the splash has given way to the menu. */
    fun startApp(compose: ComposeTestRule): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        compose.waitFor("Обновления")
        return activity
    }
}

fun ComposeTestRule.waitFor(text: String, substring: Boolean = false) =
    waitUntil(15_000) { onAllNodes(hasText(text, substring), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitGone(text: String) =
    waitUntil(15_000) { onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }

/** Every text on the screen, in layout order. */
fun ComposeTestRule.screenTexts(): List<String> {
    fun walk(n: SemanticsNode): List<String> =
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap(::walk)
    return walk(onRoot(useUnmergedTree = true).fetchSemanticsNode())
}

/** Runs the main looper until the condition holds (the app's work runs there and on IO threads). */
fun awaitMain(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
