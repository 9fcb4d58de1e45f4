/*
 * Gives Dagger the LibraryVm key flag as a Boolean factory. Get() and provide() both end in
 * KeyModule.provide(), which yields true.
 */
package com.quasano.starter.ui.vm;

import dagger.internal.Factory;

public final class LibraryVm_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LibraryVm_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LibraryVm_HiltModules.KeyModule.provide();
  }

  /**
   * A single instance, built lazily when create() first touches this holder.
   */
  private static final class InstanceHolder {
    private static final LibraryVm_HiltModules_KeyModule_ProvideFactory INSTANCE = new LibraryVm_HiltModules_KeyModule_ProvideFactory();
  }
}
