/*
 * Offers the ProfileVm key flag to Dagger as a Boolean factory. Provide() delegates to
 * KeyModule.provide(), which returns true.
 */
package com.quasano.starter.ui.vm;

import dagger.internal.Factory;

public final class ProfileVm_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ProfileVm_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ProfileVm_HiltModules.KeyModule.provide();
  }

  /**
   * One shared instance, created lazily when create() first reads it.
   */
  private static final class InstanceHolder {
    private static final ProfileVm_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProfileVm_HiltModules_KeyModule_ProvideFactory();
  }
}
