/*
 * Runs MainActivity under Robolectric against a TestBackend. One test walks the tabs by their
 * labels, waiting for text each screen shows. The other changes the stored theme mode and waits
 * for the status bar colour and AppCompat's night mode to follow.
 */
package com.quasano.starter

import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.quasano.starter.data.settings.ThemeMode
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    private val backend = TestBackend()
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * The backend is the outer rule, so the server is up and api.baseUrl is set before the compose
     * rule launches MainActivity.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    private fun waitForText(text: String) = waitUntil { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun startsAtHomeWithTheServersReleasesAndOpensEachTab() {
        backend.on("anime/catalog/releases") { listJson(releaseJson(1, "Первый релиз")) }
        // Robolectric shows no system splash, so the app's splash is started by hand; until then
        // home never appears.
        compose.activity.systemSplashGone()
        waitForText("Первый релиз")
        compose.onNodeWithText("Поиск").performClick()
        // The search screen counts as shown once any node accepting text input exists.
        waitUntil { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Каталог").performClick()
        waitForText("Жанры")
        compose.onNodeWithText("Профиль").performClick()
        waitForText("Войти")
        compose.onNodeWithText("Главная").performClick()
        waitForText("Первый релиз")
    }

    @Test
    fun themeModeReachesTheColourSchemeAndAppCompat() {
        val store = compose.activity.settingsStore
        // MainActivity paints the system bars with its colour scheme's background.
        fun barColour(): Int {
            compose.waitForIdle()
            return compose.activity.window.statusBarColor
        }
        // First waits for the colour before any theme change, then for the one DARK must produce.
        waitUntil { barColour() == 0xFFFFFBFE.toInt() }
        runBlocking { store.setThemeMode(ThemeMode.DARK) }
        waitUntil { barColour() == 0xFF1C1B1F.toInt() }
        // The same setting must also reach AppCompat's process-wide night mode, in both
        // directions.
        waitUntil { AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES }
        runBlocking { store.setThemeMode(ThemeMode.LIGHT) }
        waitUntil { AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO }
    }
}
