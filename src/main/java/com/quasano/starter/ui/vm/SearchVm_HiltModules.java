/*
 * Registers SearchVm in two Dagger maps keyed by its class. No class here can be instantiated.
 */
package com.quasano.starter.ui.vm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SearchVm_HiltModules {
  private SearchVm_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Maps the key to the injected SearchVm as a ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SearchVm.class)
    public abstract ViewModel binds(SearchVm vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Maps the same key to true in the flag map, which needs no SearchVm.
     */
    @Provides
    @IntoMap
    @LazyClassKey(SearchVm.class)
    public static boolean provide() {
      return true;
    }
  }
}
