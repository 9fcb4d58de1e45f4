/*
 * Builds SessionStore objects for the dependency graph: get() pulls a Context and a CoroutineScope
 * from the stored providers and hands them to newInstance, which calls the constructor. create()
 * wires the factory from providers, while newInstance builds a store from ready objects.
 */
package com.quasano.starter.data.auth;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class SessionStore_Factory implements Factory<SessionStore> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> scopeProvider;

  public SessionStore_Factory(Provider<Context> contextProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.contextProvider = contextProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public SessionStore get() {
    // Both providers are asked again on every call, context first, and a new SessionStore is made
    // each time.
    return newInstance(contextProvider.get(), scopeProvider.get());
  }

  public static SessionStore_Factory create(Provider<Context> contextProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new SessionStore_Factory(contextProvider, scopeProvider);
  }

  public static SessionStore newInstance(Context context, CoroutineScope scope) {
    return new SessionStore(context, scope);
  }
}
