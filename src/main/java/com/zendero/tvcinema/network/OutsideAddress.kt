package com.zendero.tvcinema.network

/**
 * The one setting for the outside addresses (servers.json, version.json and its APK): the JVM
 * system property "tvcinema.host", e.g. http://127.0.0.1:8089, replaces their scheme and host.
 * Unset, as on a device, each address stays as the code gives it.
 */
fun outsideUrl(url: String): String =
    System.getProperty("tvcinema.host")?.let { url.replace(Regex("^https?://[^/]+"), it.trimEnd('/')) } ?: url
