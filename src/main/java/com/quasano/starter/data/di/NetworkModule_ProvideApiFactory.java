/*
 * Wraps one module method for the graph: get() asks the Retrofit provider on every call and routes
 * the result through the static provideApi, the same path used by callers who skip the factory.
 */
package com.quasano.starter.data.di;

import com.quasano.starter.data.network.QuasaNoApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies the QuasaNoApi that NetworkModule makes from whatever Retrofit the provider returns.
 */
public final class NetworkModule_ProvideApiFactory implements Factory<QuasaNoApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public QuasaNoApi get() {
    return provideApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideApiFactory(retrofitProvider);
  }

  public static QuasaNoApi provideApi(Retrofit retrofit) {
    // A null from the module fails here with NullPointerException instead of reaching any injected
    // consumer.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideApi(retrofit));
  }
}
