/*
 * Supplies AccountsApi by passing the Retrofit from its provider to NetworkModule's single
 * INSTANCE, so the module's method, not this class, decides how the API is built.
 */
package com.quasano.starter.data.di;

import com.quasano.starter.data.network.AccountsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideAccountsApiFactory implements Factory<AccountsApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideAccountsApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccountsApi get() {
    return provideAccountsApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideAccountsApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAccountsApiFactory(retrofitProvider);
  }

  public static AccountsApi provideAccountsApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so get()
    // never hands out a null API.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideAccountsApi(retrofit));
  }
}
