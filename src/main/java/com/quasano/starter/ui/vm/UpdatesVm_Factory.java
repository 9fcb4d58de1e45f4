/*
 * Builds UpdatesVm instances for Dagger from title and account repository providers, resolving
 * both on each get() and passing them to newInstance in that order.
 */
package com.quasano.starter.ui.vm;

import com.quasano.starter.data.repo.AccountsRepository;
import com.quasano.starter.data.repo.TitlesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdatesVm_Factory implements Factory<UpdatesVm> {
  private final Provider<TitlesRepository> titlesProvider;

  private final Provider<AccountsRepository> accountsProvider;

  public UpdatesVm_Factory(Provider<TitlesRepository> titlesProvider,
      Provider<AccountsRepository> accountsProvider) {
    this.titlesProvider = titlesProvider;
    this.accountsProvider = accountsProvider;
  }

  /**
   * No instance is cached: each call resolves both providers anew and returns a fresh UpdatesVm.
   */
  @Override
  public UpdatesVm get() {
    return newInstance(titlesProvider.get(), accountsProvider.get());
  }

  public static UpdatesVm_Factory create(Provider<TitlesRepository> titlesProvider,
      Provider<AccountsRepository> accountsProvider) {
    return new UpdatesVm_Factory(titlesProvider, accountsProvider);
  }

  /**
   * A direct constructor call that needs no providers.
   */
  public static UpdatesVm newInstance(TitlesRepository titles, AccountsRepository accounts) {
    return new UpdatesVm(titles, accounts);
  }
}
