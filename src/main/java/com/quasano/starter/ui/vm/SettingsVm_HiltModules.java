/*
 * Contributes SettingsVm to two class-keyed multibinding maps: BindsModule maps the class to its
 * ViewModel instance, and KeyModule maps it to a flag.
 */
package com.quasano.starter.ui.vm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SettingsVm_HiltModules {
  private SettingsVm_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SettingsVm.class)
    public abstract ViewModel binds(SettingsVm viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SettingsVm.class)
    public static boolean provide() {
      // Only the map key matters here; the true value just marks SettingsVm as having a ViewModel
      // binding.
      return true;
    }
  }
}
