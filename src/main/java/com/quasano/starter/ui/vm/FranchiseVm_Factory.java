/*
 * Supplies FranchiseVm objects to Dagger using one FranchiseRepository provider captured at
 * construction.
 */
package com.quasano.starter.ui.vm;

import com.quasano.starter.data.repo.FranchiseRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FranchiseVm_Factory implements Factory<FranchiseVm> {
  private final Provider<FranchiseRepository> repoProvider;

  public FranchiseVm_Factory(Provider<FranchiseRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public FranchiseVm get() {
    // A repository is pulled from the provider on each call and passed to newInstance. Callers
    // that already hold a repository can call newInstance directly and skip the provider.
    return newInstance(repoProvider.get());
  }

  public static FranchiseVm_Factory create(Provider<FranchiseRepository> repoProvider) {
    return new FranchiseVm_Factory(repoProvider);
  }

  public static FranchiseVm newInstance(FranchiseRepository repo) {
    return new FranchiseVm(repo);
  }
}
