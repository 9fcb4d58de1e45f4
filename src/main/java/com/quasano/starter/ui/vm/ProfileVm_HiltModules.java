/*
 * Places ProfileVm in two Dagger maps under its class key. The private constructors stop
 * instantiation.
 */
package com.quasano.starter.ui.vm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ProfileVm_HiltModules {
  private ProfileVm_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The injected ProfileVm is the ViewModel value for this key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ProfileVm.class)
    public abstract ViewModel binds(ProfileVm vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * True is stored for the same key in the flag map, without needing a ProfileVm.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ProfileVm.class)
    public static boolean provide() {
      return true;
    }
  }
}
