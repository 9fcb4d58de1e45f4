/*
 * Serves the PlayerVm key flag as a Dagger Boolean factory. Provide() forwards to
 * KeyModule.provide(), which returns true.
 */
package com.quasano.starter.ui.vm;

import dagger.internal.Factory;

public final class PlayerVm_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PlayerVm_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PlayerVm_HiltModules.KeyModule.provide();
  }

  /**
   * Built once, on the first create() call, by holder class initialization.
   */
  private static final class InstanceHolder {
    private static final PlayerVm_HiltModules_KeyModule_ProvideFactory INSTANCE = new PlayerVm_HiltModules_KeyModule_ProvideFactory();
  }
}
