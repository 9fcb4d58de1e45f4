/*
 * Makes an AccountsRepository callable with a token: a null or blank token clears favorites,
 * timecodes and collections, otherwise all three are refreshed.
 */
package com.quasano.starter.data.repo

suspend operator fun AccountsRepository.invoke(token: String?) {
    if (token.isNullOrBlank()) {
        _favoriteIds.value = emptySet()
        _timecodes.value = emptyMap()
        _collections.value = emptyMap()
        return
    }
    // Подгружаем все три набора по очереди; ошибки игнорируются.
    runCatching { refreshFavoritesIds() }
    runCatching { refreshTimecodes() }
    runCatching { refreshCollectionsIds() }
}
