/*
 * Wraps FavoritesVm_HiltModules.KeyModule.provide() as a Dagger Factory, and get() returns its
 * value, true, boxed.
 */
package com.quasano.starter.ui.vm;

import dagger.internal.Factory;

public final class FavoritesVm_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FavoritesVm_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FavoritesVm_HiltModules.KeyModule.provide();
  }

  /**
   * The lone instance lives here so it is built once, lazily, on the first create() call.
   */
  private static final class InstanceHolder {
    private static final FavoritesVm_HiltModules_KeyModule_ProvideFactory INSTANCE = new FavoritesVm_HiltModules_KeyModule_ProvideFactory();
  }
}
