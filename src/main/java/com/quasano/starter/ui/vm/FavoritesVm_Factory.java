/*
 * Builds FavoritesVm objects for a Dagger component from a single AccountsRepository provider kept
 * from construction.
 */
package com.quasano.starter.ui.vm;

import com.quasano.starter.data.repo.AccountsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FavoritesVm_Factory implements Factory<FavoritesVm> {
  private final Provider<AccountsRepository> repoProvider;

  public FavoritesVm_Factory(Provider<AccountsRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public FavoritesVm get() {
    // A repository is fetched from the provider on every call and handed to newInstance, which
    // calls the FavoritesVm constructor. Create and the public constructor give equivalent
    // factories.
    return newInstance(repoProvider.get());
  }

  public static FavoritesVm_Factory create(Provider<AccountsRepository> repoProvider) {
    return new FavoritesVm_Factory(repoProvider);
  }

  public static FavoritesVm newInstance(AccountsRepository repo) {
    return new FavoritesVm(repo);
  }
}
