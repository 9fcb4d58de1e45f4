package com.quasano.starter

import androidx.compose.runtime.Composable

/**
 * Private to this file; icon is a composable slot rendered per item.
 */
private data class BottomItem(
    val route: String,
    val label: String,
    val icon: @Composable () -> Unit,
)
