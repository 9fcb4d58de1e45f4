/*
 * Registers HistoryVm with Dagger in two maps keyed by its class. None of the three classes can be
 * constructed.
 */
package com.quasano.starter.ui.vm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class HistoryVm_HiltModules {
  private HistoryVm_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Contributes the injected HistoryVm as a ViewModel value for its key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(HistoryVm.class)
    public abstract ViewModel binds(HistoryVm vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Contributes true for the same key to the flag map, which needs no HistoryVm instance.
     */
    @Provides
    @IntoMap
    @LazyClassKey(HistoryVm.class)
    public static boolean provide() {
      return true;
    }
  }
}
