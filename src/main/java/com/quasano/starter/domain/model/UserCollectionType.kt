/*
 * Pairs each user collection category with its API string and a Russian display label.
 */
package com.quasano.starter.domain.model

enum class UserCollectionType(
    val apiValue: String,
    val title: String
) {
    WATCHING(apiValue = "WATCHING", title = "Смотрю"),
    PLANNED(apiValue = "PLANNED", title = "Запланировано"),
    WATCHED(apiValue = "WATCHED", title = "Просмотрено"),
    POSTPONED(apiValue = "POSTPONED", title = "Отложено"),
    ABANDONED(apiValue = "ABANDONED", title = "Брошено");

    companion object {
        /**
         * Returns null for null, blank or unmatched input, otherwise trims and compares
         * case-insensitively with apiValue, so " watching " gives WATCHING.
         */
        fun fromApi(value: String?): UserCollectionType? {
            if (value.isNullOrBlank()) return null
            return entries.firstOrNull { it.apiValue.equals(value.trim(), ignoreCase = true) }
        }
    }
}
