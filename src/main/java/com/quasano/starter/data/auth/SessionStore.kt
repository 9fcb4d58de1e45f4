/*
 * Keeps the auth token and a pending social sign-in (provider, state, start time) in a preferences
 * DataStore file, and exposes each as a cold Flow and as an eagerly started StateFlow. Read errors
 * of type IOException become empty preferences, so observers see null instead of failing. Other
 * exceptions still propagate. Writes use suspend edit calls, and both StateFlows see them through
 * the same data stream.
 */
package com.quasano.starter.data.auth

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.longPreferencesKey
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
class SessionStore @Inject constructor(
    @ApplicationContext context: Context,
    scope: CoroutineScope,
) {
    /**
     * DataStore allows only one active instance per file in a process, so this store must stay a
     * singleton.
     */
    private val dataStore = PreferenceDataStoreFactory.create(
        scope = scope,
        produceFile = { context.preferencesDataStoreFile("session.preferences_pb") },
    )

    private val KEY_TOKEN: Preferences.Key<String> = stringPreferencesKey("token")
    private val KEY_SOCIAL_PROVIDER: Preferences.Key<String> = stringPreferencesKey("social_provider")
    private val KEY_SOCIAL_STATE: Preferences.Key<String> = stringPreferencesKey("social_state")
    private val KEY_SOCIAL_STARTED_AT: Preferences.Key<Long> = longPreferencesKey("social_started_at")

    val token: Flow<String?> = dataStore.data
        .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
        .map { pref -> pref[KEY_TOKEN] }

    /**
     * Collection starts when the object is built, so the value is null until the first read
     * finishes. An early null does not mean no token is saved.
     */
    val tokenState: StateFlow<String?> = token.stateIn(
        scope = scope,
        started = SharingStarted.Eagerly,
        initialValue = null,
    )

    val pendingSocialAuth: Flow<PendingSocialAuth?> = dataStore.data
        .catch { if (it is IOException) emit(emptyPreferences()) else throw it }
        .map { pref ->
            val provider = pref[KEY_SOCIAL_PROVIDER]
            val state = pref[KEY_SOCIAL_STATE]
            // A missing start time reads as 0L rather than making the record null.
            val startedAt = pref[KEY_SOCIAL_STARTED_AT] ?: 0L
            // Provider and state must both be non-blank. For example, provider "x" with state ""
            // gives null.
            if (provider.isNullOrBlank() || state.isNullOrBlank()) null
            else PendingSocialAuth(provider = provider, state = state, startedAtMs = startedAt)
        }

    val pendingSocialAuthState: StateFlow<PendingSocialAuth?> = pendingSocialAuth.stateIn(
        scope = scope,
        started = SharingStarted.Eagerly,
        initialValue = null,
    )

    /**
     * A blank token such as "  " removes the key, just as null does.
     */
    suspend fun setToken(token: String?) {
        dataStore.edit { pref ->
            if (token.isNullOrBlank()) pref.remove(KEY_TOKEN) else pref[KEY_TOKEN] = token
        }
    }

    /**
     * The start time is written even when provider and state are null. The stored record can then
     * hold only a timestamp while pendingSocialAuth emits null.
     */
    suspend fun setPendingSocialAuth(provider: String?, state: String?, startedAtMs: Long = System.currentTimeMillis()) {
        dataStore.edit { pref ->
            // A null value clears the stored entry
            if (provider != null) pref[KEY_SOCIAL_PROVIDER] = provider else pref.remove(KEY_SOCIAL_PROVIDER)
            if (state != null) pref[KEY_SOCIAL_STATE] = state else pref.remove(KEY_SOCIAL_STATE)
            pref[KEY_SOCIAL_STARTED_AT] = startedAtMs
        }
    }

    /**
     * All three keys are removed in one edit, so observers never see a partly cleared record.
     */
    suspend fun clearPendingSocialAuth() {
        dataStore.edit { pref ->
            pref.remove(KEY_SOCIAL_PROVIDER)
            pref.remove(KEY_SOCIAL_STATE)
            pref.remove(KEY_SOCIAL_STARTED_AT)
        }
    }
}
