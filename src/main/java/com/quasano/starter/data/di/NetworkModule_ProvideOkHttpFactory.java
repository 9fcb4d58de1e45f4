/*
 * Supplies the OkHttpClient by handing a Context and the SessionStore to NetworkModule's single
 * INSTANCE. Because get() needs a SessionStore, the graph must be able to produce one, from its
 * own Context and scope, before any client can exist.
 */
package com.quasano.starter.data.di;

import android.content.Context;

import com.quasano.starter.data.auth.SessionStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpFactory implements Factory<OkHttpClient> {
  private final Provider<Context> contextProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  public NetworkModule_ProvideOkHttpFactory(Provider<Context> contextProvider,
      Provider<SessionStore> sessionStoreProvider) {
    this.contextProvider = contextProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  @Override
  public OkHttpClient get() {
    // Both providers are queried on each call, context before session store, and the module builds
    // a client from them anew.
    return provideOkHttp(contextProvider.get(), sessionStoreProvider.get());
  }

  public static NetworkModule_ProvideOkHttpFactory create(Provider<Context> contextProvider,
      Provider<SessionStore> sessionStoreProvider) {
    return new NetworkModule_ProvideOkHttpFactory(contextProvider, sessionStoreProvider);
  }

  public static OkHttpClient provideOkHttp(Context context, SessionStore sessionStore) {
    // A null client from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttp(context, sessionStore));
  }
}
