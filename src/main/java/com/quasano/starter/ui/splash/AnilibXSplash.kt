/*
 * Shows the logo centred on the splash background and, once canStartAnimation turns true, animates
 * a remembered progress from 0 to 1 over durationMs. The logo's scale and alpha follow that
 * progress, and onFinished runs when the animation ends.
 */
package com.quasano.starter.ui.splash

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.quasano.starter.R

/**
 * The app's own splash: the logo grows in over [durationMs] once [canStartAnimation] is set, then
 * [onFinished] runs.
 */
@Composable
fun AnilibXSplash(
    canStartAnimation: Boolean,
    durationMs: Long,
    onFinished: () -> Unit,
) {
    val progress = remember { Animatable(0f) }
    // Keyed on the flag, so the effect restarts when it flips. While it is false nothing animates
    // and the logo keeps its starting look.
    LaunchedEffect(canStartAnimation) {
        if (!canStartAnimation) return@LaunchedEffect
        progress.animateTo(1f, tween(durationMs.toInt()))
        // Skipped if the effect is cancelled mid-animation, because animateTo then throws.
        onFinished()
    }
    Box(
        Modifier
            .fillMaxSize()
            .background(colorResource(R.color.splash_background)),
        contentAlignment = Alignment.Center,
    ) {
        // At progress 0.5 the scale is 0.6 + 0.2 = 0.8 and the alpha is 0.4 + 0.3 = 0.7.
        Image(
            painter = painterResource(R.drawable.ax_logo),
            contentDescription = null,
            modifier = Modifier
                .size(96.dp)
                .scale(0.6f + 0.4f * progress.value)
                .alpha(0.4f + 0.6f * progress.value),
        )
    }
}
