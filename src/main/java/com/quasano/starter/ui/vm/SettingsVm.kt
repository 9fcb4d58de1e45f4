/*
 * Exposes the stored theme mode to the UI as a state flow and passes a newly chosen mode on to the
 * settings store.
 */
package com.quasano.starter.ui.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quasano.starter.data.settings.SettingsStore
import com.quasano.starter.data.settings.ThemeMode
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SettingsVm @Inject constructor(
    private val settingsStore: SettingsStore,
) : ViewModel() {
    val themeMode: StateFlow<ThemeMode> = settingsStore.themeModeState

    fun setThemeMode(mode: ThemeMode) {
        // Launched in viewModelScope, so the store write is tied to this view model's lifetime and
        // the call returns without waiting.
        viewModelScope.launch {
            settingsStore.setThemeMode(mode)
        }
    }
}
