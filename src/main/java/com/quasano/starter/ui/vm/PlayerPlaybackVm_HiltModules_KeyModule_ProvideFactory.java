/*
 * Presents the PlayerPlaybackVm key flag to Dagger as a Factory of Boolean. Get() boxes provide(),
 * which returns KeyModule's true.
 */
package com.quasano.starter.ui.vm;

import dagger.internal.Factory;

public final class PlayerPlaybackVm_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PlayerPlaybackVm_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PlayerPlaybackVm_HiltModules.KeyModule.provide();
  }

  /**
   * Initialization-on-demand holder, so the one factory instance is made only when create() first
   * runs.
   */
  private static final class InstanceHolder {
    private static final PlayerPlaybackVm_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlayerPlaybackVm_HiltModules_KeyModule_ProvideFactory();
  }
}
