/*
 * Builds TitleVm instances for Dagger from three repository providers. get() resolves each
 * provider and passes the results to newInstance, which calls the constructor in titles, accounts,
 * franchises order.
 */
package com.quasano.starter.ui.vm;

import com.quasano.starter.data.repo.AccountsRepository;
import com.quasano.starter.data.repo.FranchiseRepository;
import com.quasano.starter.data.repo.TitlesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TitleVm_Factory implements Factory<TitleVm> {
  private final Provider<TitlesRepository> titlesProvider;

  private final Provider<AccountsRepository> accountsProvider;

  private final Provider<FranchiseRepository> franchisesProvider;

  public TitleVm_Factory(Provider<TitlesRepository> titlesProvider,
      Provider<AccountsRepository> accountsProvider,
      Provider<FranchiseRepository> franchisesProvider) {
    this.titlesProvider = titlesProvider;
    this.accountsProvider = accountsProvider;
    this.franchisesProvider = franchisesProvider;
  }

  /**
   * Each call asks every provider again and builds a new TitleVm, so whether repositories are
   * shared depends on how the providers are scoped.
   */
  @Override
  public TitleVm get() {
    return newInstance(titlesProvider.get(), accountsProvider.get(), franchisesProvider.get());
  }

  public static TitleVm_Factory create(Provider<TitlesRepository> titlesProvider,
      Provider<AccountsRepository> accountsProvider,
      Provider<FranchiseRepository> franchisesProvider) {
    return new TitleVm_Factory(titlesProvider, accountsProvider, franchisesProvider);
  }

  /**
   * Static, so a caller that already holds the repositories can build a TitleVm without any
   * providers.
   */
  public static TitleVm newInstance(TitlesRepository titles, AccountsRepository accounts,
      FranchiseRepository franchises) {
    return new TitleVm(titles, accounts, franchises);
  }
}
