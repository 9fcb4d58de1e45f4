/*
 * Exposes the SearchVm key flag to Dagger as a Boolean factory. Get() boxes provide(), which
 * returns KeyModule's true.
 */
package com.quasano.starter.ui.vm;

import dagger.internal.Factory;

public final class SearchVm_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SearchVm_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SearchVm_HiltModules.KeyModule.provide();
  }

  /**
   * Holder class, so the single factory is built on the first create() call.
   */
  private static final class InstanceHolder {
    private static final SearchVm_HiltModules_KeyModule_ProvideFactory INSTANCE = new SearchVm_HiltModules_KeyModule_ProvideFactory();
  }
}
