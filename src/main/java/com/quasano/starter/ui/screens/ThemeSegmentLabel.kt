/*
 * Shows the Russian caption for one ThemeMode on a single line, cut off with an ellipsis when
 * space runs short.
 */
package com.quasano.starter.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

import com.quasano.starter.data.settings.ThemeMode

@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE", "FunctionName")
internal class ThemeSegmentLabel @PublishedApi internal constructor(private val mode: ThemeMode) {
  @Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
  @Composable
  public operator fun invoke() {
    // A new ThemeMode fails to compile here until it gets a caption.
    Text(text = when (mode) {
      ThemeMode.SYSTEM -> "Авто"
      ThemeMode.LIGHT -> "Светлая"
      ThemeMode.DARK -> "Тёмная"
    }, overflow = TextOverflow.Ellipsis, maxLines = 1)
  }
}
