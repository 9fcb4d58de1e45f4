/*
 * Builds LibraryVm objects for Dagger from a single AccountsRepository provider stored at
 * construction.
 */
package com.quasano.starter.ui.vm;

import com.quasano.starter.data.repo.AccountsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LibraryVm_Factory implements Factory<LibraryVm> {
  private final Provider<AccountsRepository> accountsProvider;

  public LibraryVm_Factory(Provider<AccountsRepository> accountsProvider) {
    this.accountsProvider = accountsProvider;
  }

  @Override
  public LibraryVm get() {
    // The accounts repository is requested again on each get(), so sharing follows the provider's
    // scope. Then newInstance calls the LibraryVm constructor.
    return newInstance(accountsProvider.get());
  }

  public static LibraryVm_Factory create(Provider<AccountsRepository> accountsProvider) {
    return new LibraryVm_Factory(accountsProvider);
  }

  public static LibraryVm newInstance(AccountsRepository accounts) {
    return new LibraryVm(accounts);
  }
}
