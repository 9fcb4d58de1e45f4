/*
 * Registers SplashViewModel in two class-keyed maps: KeyModule adds a true marker and BindsModule
 * adds the view model as a ViewModel, both under the same key.
 */
package com.quasano.starter.ui.splash;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SplashViewModel_HiltModules {
  private SplashViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SplashViewModel.class)
    public static boolean provide() {
      // The value acts only as a presence flag and is always true.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SplashViewModel.class)
    public abstract ViewModel binds(SplashViewModel vm);
  }
}
