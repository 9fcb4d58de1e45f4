/*
 * Builds SearchVm objects for Dagger from a single TitlesRepository provider kept from
 * construction.
 */
package com.quasano.starter.ui.vm;

import com.quasano.starter.data.repo.TitlesRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchVm_Factory implements Factory<SearchVm> {
  private final Provider<TitlesRepository> repoProvider;

  public SearchVm_Factory(Provider<TitlesRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public SearchVm get() {
    // A titles repository is requested on every get() and passed via newInstance to the SearchVm
    // constructor. Whether it is shared depends on the provider.
    return newInstance(repoProvider.get());
  }

  public static SearchVm_Factory create(Provider<TitlesRepository> repoProvider) {
    return new SearchVm_Factory(repoProvider);
  }

  public static SearchVm newInstance(TitlesRepository repo) {
    return new SearchVm(repo);
  }
}
