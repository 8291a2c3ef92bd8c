/*
 * Builds the full HTML pages the player WebView loads, one per source: a web-component player by
 * KP ID, an iframe from the raw `film` field, an iframe by KP ID, and a trailer iframe. Each
 * builder checks or resolves its input, escapes it into an attribute and hands the body markup to
 * wrapFluidHtml. wrapFluidHtml adds a black full-screen layout, optional scripts and the replace
 * script. Input that is blank or can't be resolved short-circuits to errorHtml, a white-text
 * message page.
 */
package com.zendero.tvcinema.util

import android.util.Log

private const val TAG = "TVCINEMA_PLAYER"

private const val ACTUALIZE_ASYNC_SCRIPT =
    """<script src="https://scripts.example/actualize.js" async></script>"""

private const val REPLACE_SCRIPT =
    """<script src="https://allohatv.github.io/replace.min.js" defer></script>"""

/**
 * Body order is content, extra script, the optional actualize block, then the replace script,
 * which every page gets. The CSS zeroes margins and stretches iframe and video-player to 100% with
 * hidden overflow, so the player fills the viewport without scrollbars.
 */
private fun wrapFluidHtml(
    bodyContent: String,
    extraScript: String = "",
    includeActualizeAsync: Boolean = true
): String {
    val actualizeBlock = if (includeActualizeAsync) ACTUALIZE_ASYNC_SCRIPT else ""
    return """
<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8" />
<meta name="viewport" content="width=device-width, initial-scale=1"/>
<style>
  * { margin:0; padding:0; box-sizing:border-box; }
  html, body { background:#000; width:100%; height:100%; overflow:hidden; }
  iframe, video-player { border:0; width:100%; height:100%; display:block; }
</style>
</head>
<body>
$bodyContent
$extraScript
$actualizeBlock
$REPLACE_SCRIPT
</body>
</html>
        """.trimIndent()
}

/**
 * The ampersand is replaced first so entities made by later steps are not escaped again, e.g.
 * `a"b` becomes `a&quot;b`, not `a&amp;quot;b`.
 */
private fun escapeHtmlAttr(value: String): String = value
    .replace("&", "&amp;")
    .replace("\"", "&quot;")
    .replace("'", "&#39;")
    .replace("<", "&lt;")
    .replace(">", "&gt;")

/**
 * Fallback page for builders with no usable source; the actualize script is left out, but
 * wrapFluidHtml still appends the replace script.
 */
private fun errorHtml(message: String): String =
    wrapFluidHtml(
        bodyContent = "<p style='color:white;padding:20px;font-family:sans-serif;font-size:18px'>$message",
        includeActualizeAsync = false
    )

/**
 * Плеер 1: web component CDNVideoHub по KP ID.
 */
fun buildCdnPlayerHtml(kpId: String): String {
    Log.d(TAG, kpId)
    // A blank ID, including whitespace only, returns the error page before any markup is built.
    if (kpId.isBlank()) return errorHtml("Плеер недоступен")

    // Only the title ID comes from input and is attribute-escaped; the publisher attributes are
    // fixed literals.
    val videoPlayer = """<video-player id="myPlayer" data-title-id="${escapeHtmlAttr(kpId)}" data-publisher-id="PUBLISHER_ID" ident="PUBLISHER_IDENT" data-aggregator="kp" is-show-voice-only="false"></video-player>"""
    // Passed as extraScript so it follows the element in the body; with defer it runs after
    // parsing.
    val playerScript = """<script src="https://player.cdnvideohub.com/s2/stable/video-player.umd.js" defer></script>"""

    return wrapFluidHtml(
        bodyContent = videoPlayer,
        extraScript = playerScript,
        includeActualizeAsync = false
    )
}

/**
 * Плеер 2: сырой src из поля `film`.
 */
fun buildPlayer2Html(rawField: String): String {
    Log.d(TAG, "Плеер2 RAW из поля film: $rawField")

    val src = resolvePlayerSrc(rawField)
    Log.d(TAG, "$src")

    // Null covers blank input and the literal text "null"; an `<iframe src="...">` value has
    // already been reduced to its URL and made absolute.
    if (src.isNullOrBlank()) return errorHtml("Плеер недоступен (поле film пусто)")

    // With an empty host, "p?id=5" becomes "p?id=5&host=" and "p" becomes "p?host=".
    val finalSrc = forceAppendHostParam(src, "")
    Log.d(TAG, "Плеер2 итоговый src с host: $finalSrc")

    val iframe = """<iframe src="${escapeHtmlAttr(finalSrc)}" frameborder="0" scrolling="no" allowfullscreen="" width="100%" height="100%"></iframe>"""

    return wrapFluidHtml(bodyContent = iframe, includeActualizeAsync = true)
}

/**
 * Плеер 3: iframe по KP ID.
 */
fun buildPlayer3Html(kpId: String): String {
    // The ID is inserted without a blank check or URL encoding, so a blank ID still produces an
    // iframe.
    val finalSrc = "https://tories.as.alloeclub.com/?kp=$kpId"
    val iframe = """<iframe src="${escapeHtmlAttr(finalSrc)}" frameborder="0" scrolling="no" allowfullscreen="" width="100%" height="100%"></iframe>"""
    return wrapFluidHtml(bodyContent = iframe, includeActualizeAsync = true)
}

/**
 * Трейлер: URL из поля нормализуется и вставляется в iframe.
 */
fun buildTrailerHtml(rawField: String): String {
    Log.d(TAG, "Трейлер RAW: $rawField")

    val normalized = normalizeTrailerUrl(rawField)
    Log.d(TAG, "Трейлер normalized: $normalized")

    // YouTube watch, youtu.be and shorts links arrive here already rewritten to the /embed/<id>
    // form.
    if (normalized.isNullOrBlank()) return errorHtml("Трейлер недоступен")

    val finalSrc = forceAppendHostParam(normalized, "")

    val iframe = """<iframe src="${escapeHtmlAttr(finalSrc)}" frameborder="0" allowfullscreen="true" width="100%" height="100%"></iframe>"""

    return wrapFluidHtml(bodyContent = iframe, includeActualizeAsync = true)
}
