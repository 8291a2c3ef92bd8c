package com.zendero.tvcinema

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onRoot
import java.net.URI
import java.nio.file.Path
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

    /** Starts MainActivity as the launcher does and waits until the splash has given way to the menu. */
    fun startApp(compose: ComposeTestRule): MainActivity {
        server.url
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
