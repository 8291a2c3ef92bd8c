package com.zendero.tvcinema.network

/** Result of one API call: data on success, error text otherwise (both may be set). */
data class ApiResult<out T>(
    val data: T?,
    val error: String?,
    val success: Boolean
)
