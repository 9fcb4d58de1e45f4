/*
 * Creates SettingsVm objects for Dagger from one SettingsStore provider kept from construction,
 * through create() or the public constructor.
 */
package com.quasano.starter.ui.vm;

import com.quasano.starter.data.settings.SettingsStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsVm_Factory implements Factory<SettingsVm> {
  private final Provider<SettingsStore> settingsStoreProvider;

  public SettingsVm_Factory(Provider<SettingsStore> settingsStoreProvider) {
    this.settingsStoreProvider = settingsStoreProvider;
  }

  @Override
  public SettingsVm get() {
    // The store is fetched from the provider on each call, so every new SettingsVm gets whatever
    // instance the provider hands out. Then newInstance passes it to the SettingsVm constructor.
    return newInstance(settingsStoreProvider.get());
  }

  public static SettingsVm_Factory create(Provider<SettingsStore> settingsStoreProvider) {
    return new SettingsVm_Factory(settingsStoreProvider);
  }

  public static SettingsVm newInstance(SettingsStore settingsStore) {
    return new SettingsVm(settingsStore);
  }
}
