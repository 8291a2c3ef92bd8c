/*
 * Checks the three JSON parsers on hand-written strings, with no server involved. The parsers
 * accept bare arrays or objects as well as a success/data wrapper holding the list under several
 * keys. They report problems through success and error instead of throwing.
 */
package com.zendero.tvcinema

import com.zendero.tvcinema.network.parseCategoriesResponse
import com.zendero.tvcinema.network.parseNewsItemResponse
import com.zendero.tvcinema.network.parseNewsListResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class JsonParsingTest {
    @Test
    fun categoriesComeFromBareAndWrappedLists() {
        // The non-object entry 7 is skipped. The string id "5" becomes 5, name is used as the
        // title, and parent_id becomes parentId.
        val bare = parseCategoriesResponse("""[{"id":"5","name":"A","parent_id":38}, 7]""")
        assertTrue(bare.success)
        assertEquals(1, bare.data!!.size)
        assertEquals(5, bare.data!![0].id)
        assertEquals("A", bare.data!![0].title)
        assertEquals(38, bare.data!![0].parentId)
        for (key in listOf("items", "categories", "list")) {
            val r = parseCategoriesResponse("""{"success":true,"data":{"$key":[{"id":1,"title":"B"}]}}""")
            assertEquals(listOf("B"), r.data!!.map { it.title })
        }
        // A data array with no success field still yields its items.
        assertEquals(listOf(2), parseCategoriesResponse("""{"data":[{"id":2}]}""").data!!.map { it.id })
    }

    @Test
    fun successFalseAndBadJsonAreErrors() {
        // success=false keeps the parsed data but adds a fixed error text, while an error string
        // from the server is passed through unchanged.
        val off = parseCategoriesResponse("""{"success":false,"data":[{"id":3}]}""")
        assertFalse(off.success)
        assertEquals("Сервер вернул success=false", off.error)
        assertEquals(1, off.data!!.size)
        assertEquals("нет", parseNewsListResponse("""{"success":false,"error":"нет"}""").error)

        // Malformed JSON in any parser gives no data and an error that starts with Ошибка разбора
        // JSON.
        for (r in listOf(parseCategoriesResponse("{oops"), parseNewsListResponse("[{\"id\":"), parseNewsItemResponse("{\"a\":"))) {
            assertFalse(r.success)
            assertNull(r.data)
            assertTrue(r.error!!.startsWith("Ошибка разбора JSON"))
        }
    }

    @Test
    fun newsListReadsEveryWrapperAndMergesXfields() {
        for (key in listOf("items", "news", "list", "result")) {
            assertEquals(1, parseNewsListResponse("""{"data":{"$key":[{"id":1}]}}""").data!!.size)
        }
        // The id " 12 " is trimmed to 12 and cat becomes category. xfvalues override xfields
        // (janre becomes драма) and the blank value is dropped. Top-level strana and kp_rating
        // override both: the array is joined with ", ", with null as empty text, and 7.5 becomes
        // "7.5".
        val item = parseNewsListResponse(
            """[{"id":" 12 ","title":"T","shortstory":"s","cat":"106",
               "xfields":{"year":"2001","janre":"x","blank":" "},
               "xfvalues":{"janre":"драма","strana":"США"},
               "strana":["Франция",null,"Италия"],"kp_rating":7.5,"success":true}]"""
        ).data!!.single()
        assertEquals(12, item.id)
        assertEquals("s", item.shortStory)
        assertEquals("106", item.category)
        assertEquals(
            mapOf("year" to "2001", "janre" to "драма", "strana" to "Франция, , Италия", "kp_rating" to "7.5"),
            item.xfields,
        )
    }

    @Test
    fun singleItemNeedsAnObject() {
        assertEquals("T", parseNewsItemResponse("""{"success":true,"data":{"id":1,"title":"T"}}""").data!!.title)
        assertEquals("U", parseNewsItemResponse("""{"id":2,"title":"U"}""").data!!.title)
        // A bare array is refused for a single item, and data:null gives the not-found error even
        // with a title beside it.
        val bare = parseNewsItemResponse("""[{"id":1}]""")
        assertFalse(bare.success)
        assertTrue(bare.error!!.startsWith("Некорректный формат ответа"))
        val none = parseNewsItemResponse("""{"success":true,"data":null,"title":"x"}""")
        assertNull(none.data)
        assertEquals("Материал не найден в ответе сервера", none.error)
    }
}
