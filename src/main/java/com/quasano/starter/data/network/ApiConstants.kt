package com.quasano.starter.data.network

/** Базовый адрес API; пути вида `api/v1/...`. */
object ApiConstants {
    const val BASE_URL = "https://quasano.top/"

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
