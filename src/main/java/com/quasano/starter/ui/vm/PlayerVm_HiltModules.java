/*
 * Adds PlayerVm to two Dagger maps under its class key. The private constructors block
 * instantiation of every class here.
 */
package com.quasano.starter.ui.vm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PlayerVm_HiltModules {
  private PlayerVm_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the injected PlayerVm as a ViewModel map value.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PlayerVm.class)
    public abstract ViewModel binds(PlayerVm vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Binds true for the same key in the flag map, needing no PlayerVm.
     */
    @Provides
    @IntoMap
    @LazyClassKey(PlayerVm.class)
    public static boolean provide() {
      return true;
    }
  }
}
