package com.quasano.starter.data.network

/** Базовый адрес API; пути вида `api/v1/...`. */
object ApiConstants {
    /** The JVM system property api.baseUrl, when set, points the app at another server (e.g. a local one). */
    val BASE_URL: String
        get() = System.getProperty("api.baseUrl") ?: "https://quasano.top/"

    fun absolutizeUrl(raw: String?): String? {
        val u = raw?.trim()?.takeIf { it.isNotBlank() } ?: return null
        return when {
            u.startsWith("http://") || u.startsWith("https://") -> u
            u.startsWith("//") -> "https:$u"
            u.startsWith("/") -> BASE_URL.trimEnd('/') + u
            else -> BASE_URL.trimEnd('/') + "/" + u
        }
    }
}
