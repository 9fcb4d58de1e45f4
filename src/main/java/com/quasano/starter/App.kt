package com.quasano.starter

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import com.google.firebase.FirebaseApp
import com.quasano.starter.data.settings.SettingsStore
import com.quasano.starter.data.settings.toAppCompatNightMode
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

// Without Hilt's Gradle plugin the base class is named in the annotation and the generated one
// is extended.
@HiltAndroidApp(Application::class)
class App : Hilt_App() {

    @Inject lateinit var settingsStore: SettingsStore
    @Inject lateinit var appScope: CoroutineScope

    override fun onCreate() {
        super.onCreate()
        // Firebase's own init provider isn't merged into the manifest, so Crashlytics is started
        // here unless something already did.
        if (FirebaseApp.getApps(this).isEmpty()) FirebaseApp.initializeApp(this)
        // super.onCreate() performs the Hilt injection, so both lateinit fields are usable only
        // after it. distinctUntilChanged skips reapplying an unchanged mode; collection lasts as
        // long as appScope.
        settingsStore.themeMode
            .distinctUntilChanged()
            .onEach { mode -> AppCompatDelegate.setDefaultNightMode(mode.toAppCompatNightMode()) }
            .launchIn(appScope)
    }
}
