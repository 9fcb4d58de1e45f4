/*
 * Contributes TitleVm to two class-keyed multibinding maps: BindsModule maps the class to its
 * ViewModel instance, and KeyModule maps it to a flag.
 */
package com.quasano.starter.ui.vm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TitleVm_HiltModules {
  private TitleVm_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TitleVm.class)
    public abstract ViewModel binds(TitleVm viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TitleVm.class)
    public static boolean provide() {
      // Only the key carries meaning; true simply marks TitleVm as bound.
      return true;
    }
  }
}
