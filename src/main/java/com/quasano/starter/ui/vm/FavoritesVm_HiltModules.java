/*
 * Enters FavoritesVm into two Dagger maps keyed by its class. Neither the outer holder nor either
 * module can be instantiated.
 */
package com.quasano.starter.ui.vm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FavoritesVm_HiltModules {
  private FavoritesVm_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the injected FavoritesVm as a ViewModel value under its class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(FavoritesVm.class)
    public abstract ViewModel binds(FavoritesVm vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Records true under the same key in the flag map, which needs no FavoritesVm instance to
     * populate.
     */
    @Provides
    @IntoMap
    @LazyClassKey(FavoritesVm.class)
    public static boolean provide() {
      return true;
    }
  }
}
