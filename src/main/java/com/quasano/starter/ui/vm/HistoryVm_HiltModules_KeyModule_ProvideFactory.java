/*
 * Lets Dagger read the HistoryVm key flag as a Boolean. Provide() delegates to
 * KeyModule.provide(), which returns true.
 */
package com.quasano.starter.ui.vm;

import dagger.internal.Factory;

public final class HistoryVm_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static HistoryVm_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return HistoryVm_HiltModules.KeyModule.provide();
  }

  /**
   * Created once, on first use of create(), through holder class initialization.
   */
  private static final class InstanceHolder {
    private static final HistoryVm_HiltModules_KeyModule_ProvideFactory INSTANCE = new HistoryVm_HiltModules_KeyModule_ProvideFactory();
  }
}
