package com.zendero.tvcinema.network

/** Данные об обновлении приложения */
data class UpdateInfo(
    val versionName: String,
    val versionCode: Int,
    val releaseDate: String,
    val changelog:  List<String>,
    val apkUrl:     String
)
