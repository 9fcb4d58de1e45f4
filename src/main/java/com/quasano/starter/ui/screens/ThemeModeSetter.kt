/*
 * Returns a lambda that forwards each chosen ThemeMode to the settings view model.
 */
package com.quasano.starter.ui.screens

import com.quasano.starter.data.settings.ThemeMode
import com.quasano.starter.ui.vm.SettingsVm

@Suppress("FunctionName")
internal inline fun ThemeModeSetter(vm: SettingsVm) = { mode: ThemeMode -> vm.setThemeMode(mode) }
