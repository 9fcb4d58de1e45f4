/*
 * Exposes KeyModule's flag to Dagger as a Factory of Boolean: get() boxes the value of provide(),
 * which forwards to KeyModule.provide() and yields true.
 */
package com.quasano.starter.ui.vm;

import dagger.internal.Factory;

public final class CollectionsVm_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CollectionsVm_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CollectionsVm_HiltModules.KeyModule.provide();
  }

  /**
   * Holder idiom: the single shared instance is built lazily, the first time create() reads it.
   */
  private static final class InstanceHolder {
    private static final CollectionsVm_HiltModules_KeyModule_ProvideFactory INSTANCE = new CollectionsVm_HiltModules_KeyModule_ProvideFactory();
  }
}
