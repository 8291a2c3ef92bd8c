/*
 * Immutable server entry holding name, base URL, API path, token and priority.
 */
package com.zendero.tvcinema.network

data class ServerCandidate(
    val name: String,
    val baseUrl: String,
    val apiPath: String,
    val token: String,
    val priority: Int
)
