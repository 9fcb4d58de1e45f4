/*
 * Returns a lambda that calls logout on the view model only when invoked.
 */
package com.quasano.starter.ui.screens

import com.quasano.starter.ui.vm.ProfileVm

@Suppress("FunctionName")
internal inline fun LogoutAction(vm: ProfileVm) = { vm.logout() }
