/*
 * Wraps a NewsItem's xfields so that a missing map, a missing key or a blank value all read as
 * null. isSeries is true if season, series or ssssss has a value.
 */
package com.zendero.tvcinema.util

import com.zendero.tvcinema.network.NewsItem

/**
 * Безопасный хелпер над xfields: пустые значения считаются отсутствующими.
 */
class Xf(private val map: Map<String, String>?) {
    operator fun get(key: String): String? {
        val m = map ?: return null
        return m[key]?.takeIf { it.isNotBlank() }
    }
}

fun NewsItem.xf(): Xf = Xf(xfields)

val NewsItem.isSeries: Boolean
    get() {
        val xf = xf()
        return !xf["season"].isNullOrBlank() ||
               !xf["series"].isNullOrBlank() ||
               !xf["ssssss"].isNullOrBlank()
    }
