package com.zendero.tvcinema.util

import android.net.Uri

/** Кодирует часть маршрута навигации (заголовок, URL), чтобы '/' и '?' её не разрывали. */
fun encodeRoutePart(value: String): String = Uri.encode(value)

fun decodeRoutePart(value: String): String = Uri.decode(value)
