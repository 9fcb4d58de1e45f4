/*
 * Builds SettingsStore objects: get() takes a Context and a CoroutineScope from its two providers
 * and passes them to newInstance, which calls the constructor. The shape matches
 * SessionStore_Factory, so both stores are made from the same kinds of inputs.
 */
package com.quasano.starter.data.settings;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class SettingsStore_Factory implements Factory<SettingsStore> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> scopeProvider;

  public SettingsStore_Factory(Provider<Context> contextProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.contextProvider = contextProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public SettingsStore get() {
    // Context is resolved before scope, and each call yields a new SettingsStore since nothing is
    // cached here.
    return newInstance(contextProvider.get(), scopeProvider.get());
  }

  public static SettingsStore_Factory create(Provider<Context> contextProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new SettingsStore_Factory(contextProvider, scopeProvider);
  }

  public static SettingsStore newInstance(Context context, CoroutineScope scope) {
    return new SettingsStore(context, scope);
  }
}
