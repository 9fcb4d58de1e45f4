/*
 * Theme choices, with a mapping onto AppCompatDelegate night-mode constants; their names are what
 * SettingsStore persists.
 */
package com.quasano.starter.data.settings

import androidx.appcompat.app.AppCompatDelegate

/** Тема приложения: как в системе, светлая или тёмная. */
enum class ThemeMode {
    SYSTEM,
    LIGHT,
    DARK,
}

fun ThemeMode.toAppCompatNightMode(): Int = when (this) {
    ThemeMode.SYSTEM -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
    ThemeMode.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
    ThemeMode.DARK -> AppCompatDelegate.MODE_NIGHT_YES
}
