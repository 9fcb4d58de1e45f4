/*
 * Builds AccountsRepository from four providers: the AccountsApi, the SessionStore, an application
 * CoroutineScope and a Context. get() resolves all four and passes them to newInstance; create()
 * wraps providers for the graph, while newInstance takes ready objects.
 */
package com.quasano.starter.data.repo;

import android.content.Context;

import com.quasano.starter.data.auth.SessionStore;
import com.quasano.starter.data.network.AccountsApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AccountsRepository_Factory implements Factory<AccountsRepository> {
  /**
   * The four provider fields mirror the constructor parameters one for one, so adding a dependency
   * means changing the fields, the constructor, create and newInstance together.
   */
  private final Provider<AccountsApi> apiProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<CoroutineScope> appScopeProvider;

  private final Provider<Context> appContextProvider;

  public AccountsRepository_Factory(Provider<AccountsApi> apiProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<CoroutineScope> appScopeProvider,
      Provider<Context> appContextProvider) {
    this.apiProvider = apiProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.appScopeProvider = appScopeProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AccountsRepository get() {
    // Providers are called left to right in constructor order, api first and context last; this
    // factory keeps no instance, so each call builds a new repository.
    return newInstance(apiProvider.get(), sessionStoreProvider.get(), appScopeProvider.get(), appContextProvider.get());
  }

  public static AccountsRepository_Factory create(Provider<AccountsApi> apiProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<CoroutineScope> appScopeProvider,
      Provider<Context> appContextProvider) {
    return new AccountsRepository_Factory(apiProvider, sessionStoreProvider, appScopeProvider, appContextProvider);
  }

  public static AccountsRepository newInstance(AccountsApi api, SessionStore sessionStore,
      CoroutineScope appScope, Context appContext) {
    return new AccountsRepository(api, sessionStore, appScope, appContext);
  }
}
