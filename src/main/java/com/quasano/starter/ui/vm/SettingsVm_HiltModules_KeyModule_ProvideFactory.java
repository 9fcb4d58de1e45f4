/*
 * Supplies KeyModule's true flag to Dagger through one shared, stateless factory whose get() boxes
 * the result to Boolean.
 */
package com.quasano.starter.ui.vm;

import dagger.internal.Factory;

public final class SettingsVm_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SettingsVm_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SettingsVm_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class delays creating the instance until create() first runs, and JVM class
   * initialization makes that happen once.
   */
  private static final class InstanceHolder {
    private static final SettingsVm_HiltModules_KeyModule_ProvideFactory INSTANCE = new SettingsVm_HiltModules_KeyModule_ProvideFactory();
  }
}
