/*
 * Makes TitlesRepository objects: get() takes the QuasaNoApi from the stored provider and passes
 * it to newInstance, which simply calls the constructor and is open to direct callers.
 */
package com.quasano.starter.data.repo;

import com.quasano.starter.data.network.QuasaNoApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TitlesRepository_Factory implements Factory<TitlesRepository> {
  private final Provider<QuasaNoApi> apiProvider;

  public TitlesRepository_Factory(Provider<QuasaNoApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public TitlesRepository get() {
    // No repository is held between calls, so each get() asks the provider and builds a new one.
    return newInstance(apiProvider.get());
  }

  public static TitlesRepository_Factory create(Provider<QuasaNoApi> apiProvider) {
    return new TitlesRepository_Factory(apiProvider);
  }

  public static TitlesRepository newInstance(QuasaNoApi api) {
    return new TitlesRepository(api);
  }
}
