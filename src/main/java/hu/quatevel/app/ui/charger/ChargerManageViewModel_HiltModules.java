/*
 * Registers ChargerManageViewModel with Hilt's ViewModel map. BindsModule binds the class as a
 * ViewModel under its class key. KeyModule puts the same key into the key set that marks which
 * ViewModels have a binding.
 */
package hu.quatevel.app.ui.charger;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ChargerManageViewModel_HiltModules {
  private ChargerManageViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ChargerManageViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ChargerManageViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ChargerManageViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The constant true only marks the key as present; no other value is ever returned.
      return true;
    }
  }
}
