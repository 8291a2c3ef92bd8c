package com.zendero.tvcinema.util

import com.zendero.tvcinema.network.NewsItem

fun NewsItem.xf(): Xf = Xf(xfields)

val NewsItem.isSeries: Boolean
    get() {
        val xf = xf()
        return !xf["season"].isNullOrBlank() ||
               !xf["series"].isNullOrBlank() ||
               !xf["ssssss"].isNullOrBlank()
    }
