/*
 * Hands KeyModule's true flag to Dagger through a single shared, stateless factory, with get()
 * boxing it to Boolean.
 */
package com.quasano.starter.ui.vm;

import dagger.internal.Factory;

public final class UpdatesVm_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static UpdatesVm_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return UpdatesVm_HiltModules.KeyModule.provide();
  }

  /**
   * Lazy holder: JVM class initialization creates the instance once, on the first create() call.
   */
  private static final class InstanceHolder {
    private static final UpdatesVm_HiltModules_KeyModule_ProvideFactory INSTANCE = new UpdatesVm_HiltModules_KeyModule_ProvideFactory();
  }
}
