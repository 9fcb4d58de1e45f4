/*
 * Creates HistoryVm objects for Dagger from two providers, one for AccountsRepository and one for
 * TitlesRepository, both kept from construction.
 */
package com.quasano.starter.ui.vm;

import com.quasano.starter.data.repo.AccountsRepository;
import com.quasano.starter.data.repo.TitlesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HistoryVm_Factory implements Factory<HistoryVm> {
  private final Provider<AccountsRepository> repoProvider;

  private final Provider<TitlesRepository> titlesProvider;

  public HistoryVm_Factory(Provider<AccountsRepository> repoProvider,
      Provider<TitlesRepository> titlesProvider) {
    this.repoProvider = repoProvider;
    this.titlesProvider = titlesProvider;
  }

  @Override
  public HistoryVm get() {
    // Both providers are read on every call and passed in constructor order, the accounts
    // repository first and the titles repository second. Their types differ, so swapping them
    // would not compile.
    return newInstance(repoProvider.get(), titlesProvider.get());
  }

  public static HistoryVm_Factory create(Provider<AccountsRepository> repoProvider,
      Provider<TitlesRepository> titlesProvider) {
    return new HistoryVm_Factory(repoProvider, titlesProvider);
  }

  /**
   * Usable without providers when both repositories are already at hand.
   */
  public static HistoryVm newInstance(AccountsRepository repo, TitlesRepository titlesRepo) {
    return new HistoryVm(repo, titlesRepo);
  }
}
