/*
 * Registers PlayerPlaybackVm in two Dagger maps keyed by its class. Neither the holder nor its
 * modules can be instantiated.
 */
package com.quasano.starter.ui.vm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PlayerPlaybackVm_HiltModules {
  private PlayerPlaybackVm_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The injected PlayerPlaybackVm becomes the ViewModel map value for its class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PlayerPlaybackVm.class)
    public abstract ViewModel binds(PlayerPlaybackVm vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Puts true under the same key in the flag map, which holds no view model instance.
     */
    @Provides
    @IntoMap
    @LazyClassKey(PlayerPlaybackVm.class)
    public static boolean provide() {
      return true;
    }
  }
}
