/*
 * Draws the leading icon for one theme segment in a segmented button row. The segment compares its
 * own index with the selected index to decide whether it counts as active, and picks its picture
 * from the ThemeMode it holds.
 */
package com.quasano.starter.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.outlined.BrightnessAuto
import androidx.compose.material3.Icon
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.quasano.starter.data.settings.ThemeMode

@Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE", "FunctionName")
internal class ThemeSegmentIcon @PublishedApi internal constructor(
  private val index: Int,
  private val selectedIndex: Int,
  private val mode: ThemeMode
) {
  @Suppress("PARAMETER_NAME_CHANGED_ON_OVERRIDE")
  @Composable
  public operator fun invoke() {
    // The mode icon is shown while the segment is inactive; the active segment keeps the default icon.
    SegmentedButtonDefaults.Icon(active = index == selectedIndex, inactiveContent = @Composable {
      Icon(
        imageVector = when (mode) {
          ThemeMode.SYSTEM -> Icons.Outlined.BrightnessAuto
          ThemeMode.LIGHT -> Icons.Filled.LightMode
          ThemeMode.DARK -> Icons.Filled.DarkMode
        },
        contentDescription = null,
        modifier = Modifier.size(18.dp),
      )
    })
  }
}
