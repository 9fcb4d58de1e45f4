/*
 * Builds ProfileVm objects for Dagger using one AccountsRepository provider stored at
 * construction.
 */
package com.quasano.starter.ui.vm;

import com.quasano.starter.data.repo.AccountsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileVm_Factory implements Factory<ProfileVm> {
  private final Provider<AccountsRepository> repoProvider;

  public ProfileVm_Factory(Provider<AccountsRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public ProfileVm get() {
    // The provider is read on every call, and the repository goes through newInstance into the
    // ProfileVm constructor. Newinstance also works without any provider.
    return newInstance(repoProvider.get());
  }

  public static ProfileVm_Factory create(Provider<AccountsRepository> repoProvider) {
    return new ProfileVm_Factory(repoProvider);
  }

  public static ProfileVm newInstance(AccountsRepository repo) {
    return new ProfileVm(repo);
  }
}
