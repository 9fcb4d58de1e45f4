package com.quasano.starter.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Button whose click only calls onBack; its content comes from lambda2.
 */
private class BackButtonContent(
    private val onBack: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = onBack,
            content = lambda2,
        )
    }
}
