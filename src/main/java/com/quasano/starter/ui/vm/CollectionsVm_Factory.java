/*
 * Creates CollectionsVm objects on request from a Dagger component. The two providers are stored
 * at construction, and get() passes the catalog repository first and the franchise repository
 * second to newInstance, which calls the CollectionsVm constructor directly.
 */
package com.quasano.starter.ui.vm;

import com.quasano.starter.data.repo.CatalogRepository;
import com.quasano.starter.data.repo.FranchiseRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CollectionsVm_Factory implements Factory<CollectionsVm> {
  private final Provider<CatalogRepository> catalogRepoProvider;

  private final Provider<FranchiseRepository> franchiseRepoProvider;

  public CollectionsVm_Factory(Provider<CatalogRepository> catalogRepoProvider,
      Provider<FranchiseRepository> franchiseRepoProvider) {
    this.catalogRepoProvider = catalogRepoProvider;
    this.franchiseRepoProvider = franchiseRepoProvider;
  }

  @Override
  public CollectionsVm get() {
    // Both providers are asked for a value on every call. Whether repository instances are shared
    // therefore depends only on the providers passed to create.
    return newInstance(catalogRepoProvider.get(), franchiseRepoProvider.get());
  }

  public static CollectionsVm_Factory create(Provider<CatalogRepository> catalogRepoProvider,
      Provider<FranchiseRepository> franchiseRepoProvider) {
    return new CollectionsVm_Factory(catalogRepoProvider, franchiseRepoProvider);
  }

  public static CollectionsVm newInstance(CatalogRepository catalogRepo,
      FranchiseRepository franchiseRepo) {
    return new CollectionsVm(catalogRepo, franchiseRepo);
  }
}
