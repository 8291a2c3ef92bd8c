package com.zendero.tvcinema.util

/**
 * Приводим вход к читаемому виду: убираем HTML-entities.
 */
fun unescapeHtml(raw: String): String = raw
    .replace("&amp;", "&")
    .replace("&quot;", "\"")
    .replace("&#039;", "'")
    .replace("&apos;", "'")
    .replace("&lt;", "<")
    .replace("&gt;", ">")

/**
 * Если на вход пришёл `<iframe src="..." />` — вытаскиваем URL.
 * Если пришёл чистый URL — просто чистим от entities.
 */
fun extractSrcOrRaw(raw: String): String {
    val cleaned = unescapeHtml(raw.trim())
    val srcRegex = Regex("""src\s*=\s*["']([^"']+)["']""", RegexOption.IGNORE_CASE)
    val value = srcRegex.find(cleaned)?.groupValues?.get(1) ?: cleaned
    return value.trim()
}

/**
 * Приводит URL к абсолютному http/https виду; пустое значение или "null" даёт null.
 */
fun toAbsoluteUrl(raw: String?): String? {
    if (raw.isNullOrBlank()) return null
    val value = unescapeHtml(raw.trim())
    if (value.isEmpty() || value.equals("null", ignoreCase = true)) return null
    return when {
        value.startsWith("http://", true) || value.startsWith("https://", true) -> value
        value.startsWith("//") -> "https:$value"
        value.startsWith("/") -> "${"https://site.example/".trimEnd('/')}$value"
        else -> "${"https://site.example/".trimEnd('/')}/$value"
    }
}

fun resolvePosterUrl(raw: String?): String? {
    if (raw.isNullOrBlank()) return null
    val extracted = extractSrcOrRaw(raw)
    if (extracted.contains("no_image", true) || extracted.contains("noposter", true)) return null
    return toAbsoluteUrl(extracted)
}

fun resolvePlayerSrc(raw: String?): String? {
    if (raw.isNullOrBlank()) return null
    return toAbsoluteUrl(extractSrcOrRaw(raw))
}

/**
 * Нормализация URL трейлера.
 * Принимает как готовый `<iframe src="...">`, так и чистый URL.
 * YouTube-ссылки watch?v=..., youtu.be/... и shorts/... превращаем в /embed/<id>.
 */
fun normalizeTrailerUrl(raw: String?): String? {
    val resolved = resolvePlayerSrc(raw) ?: return null

    val ytWatch = Regex("""youtube\.com/watch\?v=([a-zA-Z0-9_\-]+)""")
    val ytAlt = Regex("""youtu\.be/([a-zA-Z0-9_\-]+)""")
    val ytShorts = Regex("""youtube\.com/shorts/([a-zA-Z0-9_\-]+)""")

    ytWatch.find(resolved)?.let { return "https://www.youtube.com/embed/${it.groupValues[1]}" }
    ytAlt.find(resolved)?.let { return "https://www.youtube.com/embed/${it.groupValues[1]}" }
    ytShorts.find(resolved)?.let { return "https://www.youtube.com/embed/${it.groupValues[1]}" }

    return resolved
}

/**
 * Принудительно добавляет параметр host к URL плеера/трейлера.
 */
fun forceAppendHostParam(url: String, host: String = ""): String {
    val sep = if (url.contains("?")) "&" else "?"
    return "$url${sep}host=$host"
}
