/*
 * Turns raw JSON strings from the API into ApiResult values holding categories, a news list or one
 * news item. Each public parser accepts a bare array or an object wrapper with success, error or
 * message, and data. It passes every object element to a per-item builder, and the builders read
 * fields through helpers that try alternative key names in order. Any exception is caught and
 * becomes a failed result that carries the first 400 characters of the response.
 */
package com.zendero.tvcinema.network

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Top-level keys that parseNewsItemObject maps to fixed fields or drops; every other top-level key
 * is copied into xfields as a string.
 */
private val KNOWN_NEWS_KEYS = setOf(
    "id", "title", "short_story", "shortstory", "full_story", "fullstory",
    "date", "category", "categories", "cat", "xfields", "xfvalues",
    "success", "error"
)

/**
 * Безопасно извлекает число из JSON-элемента.
 */
private fun safeInt(el: JsonElement?): Int? {
    if (el == null || el.isJsonNull) return null
    // A primitive is read with Gson asInt first; if that throws, as for the string " 42 " with
    // spaces, the text is trimmed and parsed again, giving 42, while "4.5" or "abc" give null.
    // Arrays and objects return null without reaching the catch.
    return try {
        if (el.isJsonPrimitive) el.asJsonPrimitive.asInt else null
    } catch (_: Exception) {
        try {
            el.asString.trim().toIntOrNull()
        } catch (_: Exception) {
            null
        }
    }
}

/**
 * Преобразует JSON-элемент в строку.
 * Для массивов возвращает элементы через ", ".
 * Для объектов возвращает JSON-строку.
 */
private fun jsonElementToStringOrNull(el: JsonElement?): String? {
    if (el == null || el.isJsonNull) return null
    return try {
        when {
            el.isJsonPrimitive -> {
                val s = el.asJsonPrimitive.asString
                // Blank strings count as absent, so callers fall through to the next candidate
                // key.
                if (s.isNullOrBlank()) null else s
            }
            el.isJsonArray -> {
                val arr = el.asJsonArray
                // Elements are converted recursively and null ones become empty text, so ["a",
                // null, "b"] joins to "a, , b"; an empty array joins to "" and yields null.
                val joined = arr.joinToString(", ") { jsonElementToStringOrNull(it) ?: "" }
                if (joined.isBlank()) null else joined
            }
            el.isJsonObject -> el.toString()
            else -> null
        }
    } catch (_: Exception) {
        null
    }
}

/**
 * Returns the first key whose value converts to non-blank text, so with short_story "" and
 * shortstory "Text" the result is "Text"; null when no key matches.
 */
private fun firstNonNullString(obj: JsonObject, vararg keys: String): String? {
    for (k in keys) {
        val v = obj.get(k)
        val s = jsonElementToStringOrNull(v)
        if (s != null) return s
    }
    return null
}

private fun firstNonNullInt(obj: JsonObject, vararg keys: String): Int? {
    for (k in keys) {
        val i = safeInt(obj.get(k))
        if (i != null) return i
    }
    return null
}

private fun parseCategoryObject(obj: JsonObject): Category =
    Category(
        id = firstNonNullInt(obj, "id") ?: 0,
        title = firstNonNullString(obj, "title", "name", "cat_name", "catname"),
        alias = firstNonNullString(obj, "alias"),
        parentId = firstNonNullInt(obj, "parentid", "parent_id", "parent", "parentId")
    )

/**
 * Парсит ответ категорий: { success, data: [...] } или массив напрямую.
 */
fun parseCategoriesResponse(raw: String): ApiResult<List<Category>> {
    return try {
        val root = JsonParser.parseString(raw)
        var success = true
        var errorMsg: String? = null
        var dataElement: JsonElement? = null

        when {
            root.isJsonArray -> {
                dataElement = root
            }
            root.isJsonObject -> {
                val obj = root.asJsonObject
                // A missing success counts as true, and so does a non-primitive one; errorMsg may
                // be filled from error or message even while success stays true.
                success = obj.get("success")?.let { if (it.isJsonPrimitive) it.asBoolean else true } ?: true
                errorMsg = firstNonNullString(obj, "error", "message")
                val d = obj.get("data")
                // Inside an object wrapper the first present key among items, categories and list
                // wins, even when its value is not an array, in which case the list ends up empty.
                dataElement = when {
                    d == null || d.isJsonNull -> null
                    d.isJsonArray -> d
                    d.isJsonObject -> {
                        val dObj = d.asJsonObject
                        dObj.get("items")
                            ?: dObj.get("categories")
                            ?: dObj.get("list")
                    }
                    else -> null
                }
            }
        }

        val list = mutableListOf<Category>()
        if (dataElement != null && dataElement.isJsonArray) {
            for (el in dataElement.asJsonArray) {
                if (el.isJsonObject) {
                    list.add(parseCategoryObject(el.asJsonObject))
                }
            }
        }

        if (!success && errorMsg == null) errorMsg = "Сервер вернул success=false"
        ApiResult(list, errorMsg, success)
    } catch (e: Exception) {
        // Malformed JSON lands here with null data, and only the first 400 characters of the raw
        // response are appended to the message.
        ApiResult(null, "Ошибка разбора JSON категорий: ${e.message}\nОтвет сервера: ${raw.take(400)}", false)
    }
}

private fun parseNewsItemObject(obj: JsonObject): NewsItem {
    val xfields = mutableMapOf<String, String>()
    // Соберём xfields из двух возможных контейнеров
    obj.get("xfields")?.let { if (it.isJsonObject) addAllFrom(xfields, it.asJsonObject) }
    // xfvalues is merged after xfields, so a key present in both keeps the xfvalues text; the
    // non-standard top-level keys below then overwrite either.
    obj.get("xfvalues")?.let { if (it.isJsonObject) addAllFrom(xfields, it.asJsonObject) }

    // Добавим любые дополнительные ключи, которые не являются стандартными
    for ((k, v) in obj.entrySet()) {
        // An unlisted key such as rating passes this check and is stored as text, with nested
        // objects kept as their JSON string.
        if (k !in KNOWN_NEWS_KEYS) {
            val sv = jsonElementToStringOrNull(v)
            if (sv != null) xfields[k] = sv
        }
    }

    return NewsItem(
        id = firstNonNullInt(obj, "id") ?: 0,
        title = firstNonNullString(obj, "title"),
        shortStory = firstNonNullString(obj, "short_story", "shortstory"),
        fullStory = firstNonNullString(obj, "full_story", "fullstory"),
        date = firstNonNullString(obj, "date"),
        category = firstNonNullString(obj, "category", "cat"),
        xfields = xfields
    )
}

private fun addAllFrom(xfields: MutableMap<String, String>, o: JsonObject) {
    for ((k, v) in o.entrySet()) {
        val sv = jsonElementToStringOrNull(v)
        if (sv != null) xfields[k] = sv
    }
}

/**
 * Follows the same steps as parseCategoriesResponse, but inside a data object it looks for items,
 * news, list or result in that order.
 */
fun parseNewsListResponse(raw: String): ApiResult<List<NewsItem>> {
    return try {
        val root = JsonParser.parseString(raw)
        var success = true
        var errorMsg: String? = null
        var dataElement: JsonElement? = null

        when {
            root.isJsonArray -> dataElement = root
            root.isJsonObject -> {
                val obj = root.asJsonObject
                success = obj.get("success")?.let { if (it.isJsonPrimitive) it.asBoolean else true } ?: true
                errorMsg = firstNonNullString(obj, "error", "message")
                val d = obj.get("data")
                dataElement = when {
                    d == null || d.isJsonNull -> null
                    d.isJsonArray -> d
                    d.isJsonObject -> {
                        val dObj = d.asJsonObject
                        dObj.get("items")
                            ?: dObj.get("news")
                            ?: dObj.get("list")
                            ?: dObj.get("result")
                    }
                    else -> null
                }
            }
        }

        val items = mutableListOf<NewsItem>()
        if (dataElement != null && dataElement.isJsonArray) {
            for (el in dataElement.asJsonArray) {
                if (el.isJsonObject) items.add(parseNewsItemObject(el.asJsonObject))
            }
        }

        if (!success && errorMsg == null) errorMsg = "Сервер вернул success=false"
        ApiResult(items, errorMsg, success)
    } catch (e: Exception) {
        ApiResult(null, "Ошибка разбора JSON новостей: ${e.message}\nОтвет сервера: ${raw.take(400)}", false)
    }
}

fun parseNewsItemResponse(raw: String): ApiResult<NewsItem> {
    return try {
        val root = JsonParser.parseString(raw)
        // This return leaves the whole function, so an array or primitive root is rejected before
        // any field is read.
        if (!root.isJsonObject) return ApiResult(null, "Некорректный формат ответа: ${raw.take(400)}", false)
        val obj = root.asJsonObject
        val success = obj.get("success")?.let { if (it.isJsonPrimitive) it.asBoolean else true } ?: true
        var errorMsg = firstNonNullString(obj, "error", "message")

        val dataEl = obj.get("data")
        // An explicit "data": null is a JsonNull rather than a Kotlin null, so it matches neither
        // branch and yields no item; the unwrapped fallback needs both no data key and a title
        // key.
        val item = when {
            dataEl != null && dataEl.isJsonObject -> parseNewsItemObject(dataEl.asJsonObject)
            dataEl == null && obj.has("title") -> parseNewsItemObject(obj) // на случай ответа без обёртки data
            else -> null
        }
        // The item can be null while success stays true, so a true success alone does not mean an
        // item was found.
        if (item == null && errorMsg == null) errorMsg = "Материал не найден в ответе сервера"
        ApiResult(item, errorMsg, success)
    } catch (e: Exception) {
        ApiResult(null, "Ошибка разбора JSON материала: ${e.message}\nОтвет сервера: ${raw.take(400)}", false)
    }
}
