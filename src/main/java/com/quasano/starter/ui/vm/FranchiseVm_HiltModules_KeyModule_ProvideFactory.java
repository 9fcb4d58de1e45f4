/*
 * Serves the flag from FranchiseVm_HiltModules.KeyModule through Dagger's Factory interface. Get()
 * boxes the true returned by provide().
 */
package com.quasano.starter.ui.vm;

import dagger.internal.Factory;

public final class FranchiseVm_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FranchiseVm_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FranchiseVm_HiltModules.KeyModule.provide();
  }

  /**
   * Holder class idiom: INSTANCE is created once, when create() first reads it.
   */
  private static final class InstanceHolder {
    private static final FranchiseVm_HiltModules_KeyModule_ProvideFactory INSTANCE = new FranchiseVm_HiltModules_KeyModule_ProvideFactory();
  }
}
