/*
 * Creates FranchiseRepository from the QuasaNoApi its one provider returns: get() resolves the API
 * each time and hands it to newInstance, the same constructor path direct callers use.
 */
package com.quasano.starter.data.repo;

import com.quasano.starter.data.network.QuasaNoApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FranchiseRepository_Factory implements Factory<FranchiseRepository> {
  private final Provider<QuasaNoApi> apiProvider;

  public FranchiseRepository_Factory(Provider<QuasaNoApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public FranchiseRepository get() {
    // Nothing is cached here; two get() calls yield two separate repositories.
    return newInstance(apiProvider.get());
  }

  public static FranchiseRepository_Factory create(Provider<QuasaNoApi> apiProvider) {
    return new FranchiseRepository_Factory(apiProvider);
  }

  public static FranchiseRepository newInstance(QuasaNoApi api) {
    return new FranchiseRepository(api);
  }
}
