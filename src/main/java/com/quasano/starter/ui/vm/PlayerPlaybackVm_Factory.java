/*
 * Builds PlayerPlaybackVm objects for Dagger from a SavedStateHandle provider stored at
 * construction.
 */
package com.quasano.starter.ui.vm;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerPlaybackVm_Factory implements Factory<PlayerPlaybackVm> {
  private final Provider<SavedStateHandle> savedStateProvider;

  public PlayerPlaybackVm_Factory(Provider<SavedStateHandle> savedStateProvider) {
    this.savedStateProvider = savedStateProvider;
  }

  @Override
  public PlayerPlaybackVm get() {
    // The handle is taken from the provider on each call, so each new view model gets whatever
    // handle the provider supplies at that moment. Then newInstance passes it to the constructor.
    return newInstance(savedStateProvider.get());
  }

  public static PlayerPlaybackVm_Factory create(Provider<SavedStateHandle> savedStateProvider) {
    return new PlayerPlaybackVm_Factory(savedStateProvider);
  }

  public static PlayerPlaybackVm newInstance(SavedStateHandle savedState) {
    return new PlayerPlaybackVm(savedState);
  }
}
