/*
 * Persists the theme choice in a Preferences DataStore file. It exposes the choice as a cold Flow
 * and as an eagerly shared StateFlow. Reads go through themeMode, which turns read IOExceptions
 * into empty preferences and maps the stored name back to the enum. themeModeState shares that
 * flow in the injected scope, so synchronous readers get a value at once. setThemeMode stores the
 * enum name, and the change reaches both flows through dataStore.data.
 */
package com.quasano.starter.data.settings

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

@Singleton
class SettingsStore @Inject constructor(
    @ApplicationContext context: Context,
    scope: CoroutineScope,
) {
    /**
     * DataStore allows only one active instance per file, so this class must stay a singleton.
     */
    private val dataStore = PreferenceDataStoreFactory.create(
        scope = scope,
        produceFile = { context.preferencesDataStoreFile("settings.preferences_pb") },
    )

    /**
     * Values are stored by enum name, so renaming a ThemeMode constant makes old stored values
     * read as SYSTEM.
     */
    private val KEY_THEME_MODE = stringPreferencesKey("theme_mode")

    /** A missing or unknown stored value reads as [ThemeMode.SYSTEM]. */
    val themeMode: Flow<ThemeMode> = dataStore.data
        .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
        .map { pref -> ThemeMode.entries.firstOrNull { it.name == pref[KEY_THEME_MODE] } ?: ThemeMode.SYSTEM }

    /**
     * Reads SYSTEM until the first read completes. Eager sharing starts collecting in the scope at
     * construction and keeps going while the scope lives.
     */
    val themeModeState: StateFlow<ThemeMode> = themeMode.stateIn(
        scope = scope,
        started = SharingStarted.Eagerly,
        initialValue = ThemeMode.SYSTEM,
    )

    /**
     * Suspends until the edit is written; a write IOException reaches the caller.
     */
    suspend fun setThemeMode(mode: ThemeMode) {
        dataStore.edit { pref -> pref[KEY_THEME_MODE] = mode.name }
    }
}
