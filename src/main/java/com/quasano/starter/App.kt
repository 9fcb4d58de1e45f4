package com.quasano.starter

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import com.quasano.starter.data.settings.SettingsStore
import com.quasano.starter.data.settings.toAppCompatNightMode
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@HiltAndroidApp
class App : Application() {

    @Inject lateinit var settingsStore: SettingsStore
    @Inject lateinit var appScope: CoroutineScope

    override fun onCreate() {
        super.onCreate()
        // super.onCreate() performs the Hilt injection, so both lateinit fields are usable only
        // after it. distinctUntilChanged skips reapplying an unchanged mode; collection lasts as
        // long as appScope.
        settingsStore.themeMode
            .distinctUntilChanged()
            .onEach { mode -> AppCompatDelegate.setDefaultNightMode(mode.toAppCompatNightMode()) }
            .launchIn(appScope)
    }
}
