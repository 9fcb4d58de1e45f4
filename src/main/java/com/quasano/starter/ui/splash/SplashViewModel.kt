package com.quasano.starter.ui.splash

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * The two splash steps: the system splash has left (the app's own splash may animate), then the
 * app's splash has finished (the app shows).
 */
@HiltViewModel
class SplashViewModel @Inject constructor() : ViewModel() {
    var canStartAnimation by mutableStateOf(false)
        private set

    var isDone by mutableStateOf(false)
        private set

    fun onSystemSplashExit() {
        canStartAnimation = true
    }

    fun onSplashFinished() {
        isDone = true
    }
}
