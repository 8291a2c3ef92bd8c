package com.zendero.tvcinema.util

/**
 * Безопасный хелпер над xfields: пустые значения считаются отсутствующими.
 */
class Xf(private val map: Map<String, String>?) {
    operator fun get(key: String): String? {
        val m = map ?: return null
        return (m[key]?.takeIf { it.isNotBlank() } ?: m["$key"]?.takeIf { it.isNotBlank() })
    }
}
