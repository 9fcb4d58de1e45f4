package com.quasano.starter

import android.app.Activity
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.WindowCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quasano.starter.data.settings.SettingsStore
import com.quasano.starter.data.settings.ThemeMode
import com.quasano.starter.ui.splash.AnilibXSplash
import com.quasano.starter.ui.splash.SplashViewModel
import com.quasano.starter.ui.theme.AnilibXTheme
import com.quasano.starter.util.AppForeground
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

// Without Hilt's Gradle plugin the base class is named in the annotation and the generated one
// is extended.
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var settingsStore: SettingsStore
    private val splashVm: SplashViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // После configuration change / восстановления процесса splash уже не показывается.
        val coldStart = savedInstanceState == null
        // The splash screen library requires installSplashScreen to be called before
        // super.onCreate.
        val systemSplash = installSplashScreen()
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars, so the bar colours and icon contrast are set by
        // the theme below.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Системный сплэш уходит с экрана — отмечаем это и убираем его.
        systemSplash.setOnExitAnimationListener { provider ->
            splashVm.onSystemSplashExit()
            // The listener takes over the exit animation, so the system splash stays on screen
            // until remove is called.
            provider.remove()
        }
        // Пересоздание Activity: статический сплэш уже был скрыт при первом запуске — поднимаем сразу.
        if (!coldStart) {
            // On recreation, both splash steps are marked done so nothing waits for a splash that
            // will not appear.
            splashVm.onSystemSplashExit()
            splashVm.onSplashFinished()
        }
        // До Android 12 (API 31) сразу отмечаем выход системного сплэша.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Below API 31 this step is marked here rather than waiting for the exit listener.
            splashVm.onSystemSplashExit()
        }

        setContent {
            // The lifecycle-aware collection stops while the activity is stopped; SYSTEM follows
            // the device's dark mode.
            val theme by settingsStore.themeModeState.collectAsStateWithLifecycle()
            val dark = when (theme) {
                ThemeMode.SYSTEM -> isSystemInDarkTheme()
                ThemeMode.DARK -> true
                ThemeMode.LIGHT -> false
            }
            AnilibXTheme(darkTheme = dark) {
                // Системные бары красим в цвет фона темы.
                val view = LocalView.current
                val scheme = MaterialTheme.colorScheme
                val background = scheme.background
                SideEffect {
                    // This assumes the composition is hosted directly by an Activity context.
                    val window = (view.context as Activity).window
                    window.statusBarColor = background.toArgb()
                    window.navigationBarColor = background.toArgb()
                    val controller = WindowCompat.getInsetsController(window, view)
                    // A light bar appearance means dark icons, so it is the inverse of the dark
                    // theme.
                    controller.isAppearanceLightStatusBars = !dark
                    controller.isAppearanceLightNavigationBars = !dark
                }
                val splashDone = splashVm.isDone
                // Splash и приложение хостятся в одном AnimatedContent и сменяются затуханием.
                // После пересоздания Activity splash повторно не показывается — сразу приложение.
                AnimatedContent(
                    targetState = splashDone,
                    transitionSpec = { fadeIn() togetherWith fadeOut() },
                    label = "root",
                ) { done ->
                    if (!done && coldStart) {
                        // The splash is shown only on a cold start while the view model is not
                        // done; otherwise the app shows.
                        AnilibXSplash(
                            splashVm.canStartAnimation,
                            1000L,
                            splashVm::onSplashFinished,
                        )
                    } else {
                        AppNav()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A new foreground session: the profile screen finishes a pending social sign-in on it.
        AppForeground.bump()
    }
}
