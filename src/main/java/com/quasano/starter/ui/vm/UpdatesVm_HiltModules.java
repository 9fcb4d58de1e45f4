/*
 * Contributes UpdatesVm to two class-keyed multibinding maps: BindsModule maps the class to its
 * ViewModel instance, and KeyModule maps it to a flag.
 */
package com.quasano.starter.ui.vm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class UpdatesVm_HiltModules {
  private UpdatesVm_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(UpdatesVm.class)
    public abstract ViewModel binds(UpdatesVm viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(UpdatesVm.class)
    public static boolean provide() {
      // Only the map key matters; the true value just marks UpdatesVm as having a ViewModel
      // binding.
      return true;
    }
  }
}
