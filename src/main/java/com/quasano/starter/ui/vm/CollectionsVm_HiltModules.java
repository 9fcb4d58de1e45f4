/*
 * Holds two Dagger modules that enter CollectionsVm into class-keyed maps. The private
 * constructors keep the holder and both modules from being instantiated.
 */
package com.quasano.starter.ui.vm;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CollectionsVm_HiltModules {
  private CollectionsVm_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds the injected CollectionsVm to the ViewModel map under its class key, with no method
     * body needed.
     */
    @Binds
    @IntoMap
    @LazyClassKey(CollectionsVm.class)
    public abstract ViewModel binds(CollectionsVm vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds true under the same key to a separate map of flags, so the class is listed there
     * without building a view model.
     */
    @Provides
    @IntoMap
    @LazyClassKey(CollectionsVm.class)
    public static boolean provide() {
      return true;
    }
  }
}
