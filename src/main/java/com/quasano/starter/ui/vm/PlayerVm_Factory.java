/*
 * Creates PlayerVm objects for Dagger from a single AccountsRepository provider kept from
 * construction.
 */
package com.quasano.starter.ui.vm;

import com.quasano.starter.data.repo.AccountsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerVm_Factory implements Factory<PlayerVm> {
  private final Provider<AccountsRepository> accountsProvider;

  public PlayerVm_Factory(Provider<AccountsRepository> accountsProvider) {
    this.accountsProvider = accountsProvider;
  }

  @Override
  public PlayerVm get() {
    // Each call asks the provider for the accounts repository and passes it through newInstance to
    // the PlayerVm constructor. Sharing depends on the provider's scope.
    return newInstance(accountsProvider.get());
  }

  public static PlayerVm_Factory create(Provider<AccountsRepository> accountsProvider) {
    return new PlayerVm_Factory(accountsProvider);
  }

  public static PlayerVm newInstance(AccountsRepository accounts) {
    return new PlayerVm(accounts);
  }
}
