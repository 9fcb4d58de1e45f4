/*
 * Creates CatalogRepository with the QuasaNoApi taken from its single provider; get() fetches the
 * API and passes it to newInstance, which create() users and direct callers share.
 */
package com.quasano.starter.data.repo;

import com.quasano.starter.data.network.QuasaNoApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CatalogRepository_Factory implements Factory<CatalogRepository> {
  private final Provider<QuasaNoApi> apiProvider;

  public CatalogRepository_Factory(Provider<QuasaNoApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public CatalogRepository get() {
    // This factory keeps no instance between calls, so every get() makes a new repository.
    return newInstance(apiProvider.get());
  }

  public static CatalogRepository_Factory create(Provider<QuasaNoApi> apiProvider) {
    return new CatalogRepository_Factory(apiProvider);
  }

  public static CatalogRepository newInstance(QuasaNoApi api) {
    return new CatalogRepository(api);
  }
}
