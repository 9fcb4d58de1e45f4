/*
 * Enters LibraryVm into two Dagger maps under its class key. The private constructors keep all
 * three classes from being instantiated.
 */
package com.quasano.starter.ui.vm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LibraryVm_HiltModules {
  private LibraryVm_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Maps the class key to the injected LibraryVm, typed as ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(LibraryVm.class)
    public abstract ViewModel binds(LibraryVm vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Maps the same key to true in the flag map, without creating a LibraryVm.
     */
    @Provides
    @IntoMap
    @LazyClassKey(LibraryVm.class)
    public static boolean provide() {
      return true;
    }
  }
}
