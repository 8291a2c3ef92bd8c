package com.zendero.tvcinema

object Constants {
    /** Minimum KP rating choices; "Любой" turns the filter off. */
    val RATINGS = listOf("Любой", "5+", "6+", "7+", "8+", "9+")
}
