package com.quasano.starter

import android.net.Uri

/** Маршруты приложения (single source of truth для nav-графа). */
object Routes {
    const val LIBRARY = "library"
    const val UPDATES = "updates"
    const val FAVORITES = "favorites"
    const val HISTORY = "history"
    const val PROFILE = "profile"
    const val COLLECTIONS = "collections"

    const val SEARCH = "search"
    /**
     * The id and poster query arguments are optional; title() leaves out any that are null.
     */
    const val TITLE = "title/{idOrAlias}?id={id}&poster={poster}"
    /** Плеер; параметры передаются query-строкой. */
    const val PLAYER = "player?title={title}&episodeId={episodeId}&seekMs={seekMs}"
    const val FRANCHISE = "franchise/{id}"

    fun franchise(id: String) = "franchise/$id"

    /**
     * [idOrAlias] — id или алиас релиза. [id] и [poster] необязательны и уходят
     * query-параметрами; [poster] кодируется, т.к. может содержать спецсимволы.
     */
    fun title(idOrAlias: String, id: String? = null, poster: String? = null): String {
        val base = "title/$idOrAlias"
        val query = buildList {
            if (id != null) add("id=$id")
            if (poster != null) add("poster=${Uri.encode(poster)}")
        }
        // With no optional arguments there is no query: title("abc") gives "title/abc". A poster
        // "a b" gives "title/abc?poster=a%20b".
        return if (query.isEmpty()) base else "$base?${query.joinToString("&")}"
    }

    /**
     * title and episodeId are encoded so an & or ? inside them cannot split the query. seekMs is a
     * Long and needs no encoding.
     */
    fun player(title: String, episodeId: String, seekMs: Long) =
        "player?title=${Uri.encode(title)}" +
            "&episodeId=${Uri.encode(episodeId)}&seekMs=$seekMs"
}
