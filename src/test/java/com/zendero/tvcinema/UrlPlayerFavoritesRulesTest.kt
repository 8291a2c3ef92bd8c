/*
 * Robolectric unit tests that fix the expected output of the URL, trailer and player-HTML helpers,
 * the favourites store and the xfield and series rules. The URL and player tests call pure
 * functions and check exact strings. The favourites test runs one sequence of toggle, remove and
 * clear calls against the application context's SharedPreferences, so each step depends on the
 * state the previous step left. It also writes malformed JSON straight into the preferences file
 * and key it expects FavoritesManager to read.
 */
package com.zendero.tvcinema

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.zendero.tvcinema.data.FavoriteItem
import com.zendero.tvcinema.data.FavoritesManager
import com.zendero.tvcinema.network.NewsItem
import com.zendero.tvcinema.util.buildCdnPlayerHtml
import com.zendero.tvcinema.util.buildPlayer2Html
import com.zendero.tvcinema.util.buildTrailerHtml
import com.zendero.tvcinema.util.extractSrcOrRaw
import com.zendero.tvcinema.util.forceAppendHostParam
import com.zendero.tvcinema.util.isSeries
import com.zendero.tvcinema.util.normalizeTrailerUrl
import com.zendero.tvcinema.util.resolvePosterUrl
import com.zendero.tvcinema.util.toAbsoluteUrl
import com.zendero.tvcinema.util.unescapeHtml
import com.zendero.tvcinema.util.xf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric supplies the Android Context that FavoritesManager needs for SharedPreferences, so
 * these tests run on the JVM without a device.
 */
@RunWith(RobolectricTestRunner::class)
class UrlPlayerFavoritesRulesTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun urlsAreUnescapedExtractedAndMadeAbsolute() {
        assertEquals("a&b \"c\" 'd' 'e' <f>", unescapeHtml("a&amp;b &quot;c&quot; &#039;d&#039; &apos;e&apos; &lt;f&gt;"))
        // The attribute name is matched case-insensitively (SRC) inside single quotes, and the
        // &amp; inside the extracted URL is unescaped to &.
        assertEquals("https://x.example/p?a=1&b=2", extractSrcOrRaw("<iframe SRC='https://x.example/p?a=1&amp;b=2' />"))
        // Input with no src attribute comes back trimmed but otherwise unchanged.
        assertEquals("plain", extractSrcOrRaw("  plain "))
        assertEquals("http://x.example/a", toAbsoluteUrl("http://x.example/a"))
        // A protocol-relative URL gets https, while a root-relative path (/up/a.jpg) and a bare
        // relative path (up/a.jpg) both get the same site prefix.
        assertEquals("https://cdn.example/a", toAbsoluteUrl("//cdn.example/a"))
        assertEquals("https://site.example/up/a.jpg", toAbsoluteUrl("/up/a.jpg"))
        assertEquals("https://site.example/up/a.jpg", toAbsoluteUrl("up/a.jpg"))
        // The literal text "null" is treated as no URL rather than as a relative path.
        assertNull(toAbsoluteUrl("null"))
        assertNull(resolvePosterUrl("/templates/no_image.jpg"))
        // Placeholder posters are rejected whether given as a bare path or inside an img tag, and
        // whatever their file name's case.
        assertNull(resolvePosterUrl("<img src=\"/i/NoPoster.png\">"))
        // With no host argument the parameter is appended with an empty value; ? or & is chosen by
        // whether the URL already has a query.
        assertEquals("u?host=", forceAppendHostParam("u"))
        assertEquals("u?a=1&host=h", forceAppendHostParam("u?a=1", "h"))
    }

    @Test
    fun trailerLinksBecomeYoutubeEmbeds() {
        val embed = "https://www.youtube.com/embed/AbC_1-z"
        // The id keeps its _ and - characters, and extra parameters such as t=5 are dropped from
        // the embed URL.
        assertEquals(embed, normalizeTrailerUrl("https://www.youtube.com/watch?v=AbC_1-z&t=5"))
        assertEquals(embed, normalizeTrailerUrl("<iframe src=\"https://youtu.be/AbC_1-z\"></iframe>"))
        assertEquals(embed, normalizeTrailerUrl("youtube.com/shorts/AbC_1-z"))
        // Non-YouTube links pass through unchanged.
        assertEquals("https://vimeo.example/1", normalizeTrailerUrl("https://vimeo.example/1"))
        assertNull(normalizeTrailerUrl(" "))
    }

    @Test
    fun playersWithoutInputShowAMessagePage() {
        assertTrue(buildCdnPlayerHtml(" ").contains("Плеер недоступен"))
        assertTrue(buildPlayer2Html("").contains("Плеер недоступен (поле film пусто)"))
        assertTrue(buildTrailerHtml("null").contains("Трейлер недоступен"))
        // The src is made absolute with https, and the appended host parameter stays HTML-escaped
        // as &amp; inside the attribute.
        assertTrue(buildPlayer2Html("<iframe src=\"//p.example/e?a=1&amp;b=2\">").contains("src=\"https://p.example/e?a=1&amp;b=2&amp;host=\""))
    }

    @Test
    fun favouritesAreNewestFirstAndSurviveBadData() {
        fun fav(id: Int, at: Long) = FavoriteItem(id, "t$id", null, null, null, null, at)
        assertTrue(FavoritesManager.toggle(ctx, fav(1, 10)))
        assertTrue(FavoritesManager.toggle(ctx, fav(2, 30)))
        assertTrue(FavoritesManager.toggle(ctx, fav(3, 20)))
        // The order follows the timestamp in descending order (30, 20, 10 gives ids 2, 3, 1), not
        // the order the items were inserted.
        assertEquals(listOf(2, 3, 1), FavoritesManager.getAll(ctx).map { it.id })
        // Toggling an id that is already stored removes it and returns false, even though the
        // timestamp differs.
        assertFalse(FavoritesManager.toggle(ctx, fav(3, 99)))
        assertFalse(FavoritesManager.isFavorite(ctx, 3))
        FavoritesManager.remove(ctx, 2)
        assertEquals(listOf(1), FavoritesManager.getAll(ctx).map { it.id })
        FavoritesManager.clearAll(ctx)
        assertTrue(FavoritesManager.getAll(ctx).isEmpty())
        // commit() writes synchronously, so the next getAll reads the malformed JSON rather than
        // cached data.
        ctx.getSharedPreferences("tvcinema_favorites", Context.MODE_PRIVATE).edit().putString("favorites_json", "{bad").commit()
        assertTrue(FavoritesManager.getAll(ctx).isEmpty())
        // After corrupt data, toggle starts from an empty list instead of failing.
        assertTrue(FavoritesManager.toggle(ctx, fav(4, 1)))
        assertEquals(listOf(4), FavoritesManager.getAll(ctx).map { it.id })
    }

    @Test
    fun xfieldsTreatBlankAsMissingAndSeriesNeedSeasonOrEpisodes() {
        // A blank value such as " " counts as missing, so season here does not make the item a
        // series.
        val item = NewsItem(xfields = mapOf("year" to "2001", "season" to " "))
        assertEquals("2001", item.xf()["year"])
        assertNull(item.xf()["season"])
        assertNull(NewsItem().xf()["year"])
        assertFalse(item.isSeries)
        // Each of the three keys on its own, with a non-blank value, is enough to mark the item as
        // a series.
        for (key in listOf("season", "series", "ssssss")) assertTrue(NewsItem(xfields = mapOf(key to "2")).isSeries)
    }
}
