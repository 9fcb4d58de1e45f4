/*
 * Hands KeyModule's true flag to Dagger through a single shared, stateless factory, with get()
 * boxing it to Boolean.
 */
package com.quasano.starter.ui.vm;

import dagger.internal.Factory;

public final class TitleVm_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TitleVm_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TitleVm_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy holder: the instance is created once, on the first create() call.
   */
  private static final class InstanceHolder {
    private static final TitleVm_HiltModules_KeyModule_ProvideFactory INSTANCE = new TitleVm_HiltModules_KeyModule_ProvideFactory();
  }
}
