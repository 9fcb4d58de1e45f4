package com.quasano.starter

import androidx.compose.runtime.Composable

/**
 * A bottom bar item; icon is a composable slot rendered per item.
 */
internal data class BottomItem(
    val route: String,
    val label: String,
    val icon: @Composable () -> Unit,
)
