package com.quasano.starter

import androidx.appcompat.app.AppCompatDelegate
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quasano.starter.data.settings.ThemeMode
import com.quasano.starter.util.CrashReporting
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppTest {
    private val app get() = ApplicationProvider.getApplicationContext<App>()

    @Test
    fun crashReportingRunsInsideTheApp() {
        CrashReporting.setUserId(" 7 ")
        CrashReporting.setKey("episode", "e1")
        CrashReporting.log("playing")
        CrashReporting.recordNonFatal(IllegalStateException("boom"), "playback failed")
    }

    @Test
    fun themeModeIsKeptAndApplied() = runBlocking {
        app.settingsStore.setThemeMode(ThemeMode.DARK)
        assertEquals(ThemeMode.DARK, app.settingsStore.themeMode.first())
        waitUntil { AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES }
        app.settingsStore.setThemeMode(ThemeMode.LIGHT)
        waitUntil { app.settingsStore.themeModeState.value == ThemeMode.LIGHT }
        waitUntil { AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO }
    }
}
