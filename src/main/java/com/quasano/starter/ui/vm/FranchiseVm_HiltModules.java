/*
 * Puts FranchiseVm into two Dagger map multibindings under a lazily resolved class key. The
 * private constructors block instantiation.
 */
package com.quasano.starter.ui.vm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FranchiseVm_HiltModules {
  private FranchiseVm_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binding the subtype to ViewModel makes the injected FranchiseVm the map value, with no
     * method body.
     */
    @Binds
    @IntoMap
    @LazyClassKey(FranchiseVm.class)
    public abstract ViewModel binds(FranchiseVm vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The constant true marks the same key in a separate map of flags.
     */
    @Provides
    @IntoMap
    @LazyClassKey(FranchiseVm.class)
    public static boolean provide() {
      return true;
    }
  }
}
