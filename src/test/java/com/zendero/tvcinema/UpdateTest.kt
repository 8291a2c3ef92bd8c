/*
 * Tests the update dialog opened from the Обновления menu entry. The dialog compares version.json
 * on the stub with the installed 1.0, downloads the APK into files/updates, and hands it to the
 * installer through a FileProvider content URI. The installer launch is seen through Robolectric's
 * record of started activities. Failures come from stub data rewritten with restartWith or from a
 * stopped server.
 */
package com.zendero.tvcinema

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.assertHasClickAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun backToTheStub() = TestStub.restart()

    private fun openDialog() {
        TestStub.startApp(compose)
        compose.onNode(hasText("Обновления") and hasClickAction()).performClick()
        // The current version line appears first, and the check result arrives asynchronously.
        compose.waitFor("Текущая версия: 1.0")
    }

    @Test
    fun aNewerVersionDownloadsAndGoesToTheInstaller() {
        TestStub.resolve()
        openDialog()
        compose.waitFor("Доступна новая версия 1.1")
        compose.onNodeWithText("• Подборки и поиск").assertExists()
        compose.onNodeWithText("Скачать обновление").performClick()
        // The download does not finish at once, so the main looper is idled until an activity
        // start has been recorded.
        awaitMain { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        // The installer receives a content URI with read permission granted, not a file path.
        assertEquals("content://com.zendero.tvcinema.fileprovider/updates/update.apk", intent.data.toString())
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The saved file must equal the stub's app.apk byte for byte.
        assertArrayEquals(TestStub.data.resolve("app.apk").toFile().readBytes(), File(app.filesDir, "updates/update.apk").readBytes())
        compose.onNodeWithText("Закрыть").performClick()
        compose.waitGone("Текущая версия: 1.0")
    }

    @Test
    fun upToDateUnreachableAndBrokenAnswersAreShown() {
        TestStub.resolve()
        // A remote version equal to the installed one must show the up-to-date message.
        TestStub.restartWith("version.json", """{"version_name":"1.0","version_code":1}""")
        openDialog()
        compose.waitFor("У вас последняя версия")
        compose.onNodeWithText("Закрыть").performClick()

        // The same dialog is reopened for each case. Unparsable text and a stopped server both
        // show the check-error line.
        TestStub.restartWith("version.json", "oops")
        compose.onNode(hasText("Обновления") and hasClickAction()).performClick()
        compose.waitFor("⚠ Ошибка проверки обновлений:", substring = true)
        compose.onNodeWithText("Закрыть").performClick()

        TestStub.stop()
        compose.onNode(hasText("Обновления") and hasClickAction()).performClick()
        compose.waitFor("⚠ Ошибка проверки обновлений:", substring = true)
    }

    @Test
    fun aFailedDownloadIsShownAndTheButtonWorksAgain() {
        TestStub.resolve()
        val version = TestStub.data.resolve("version.json").toFile().readText()
        // Pointing the download at a file that does not exist makes the stub answer 404.
        TestStub.restartWith("version.json", version.replace("/tv/app.apk", "/tv/missing.apk"))
        openDialog()
        compose.waitFor("Скачать обновление")
        compose.onNodeWithText("Скачать обновление").performClick()
        compose.waitFor("⚠ HTTP 404")
        // The download button must stay clickable after the error, its label matched by substring,
        // and no installer may have been started.
        compose.onNode(hasText("Скачать обновление", substring = true) and hasClickAction()).assertHasClickAction()
        assertEquals(null, shadowOf(app).peekNextStartedActivity())
    }
}
