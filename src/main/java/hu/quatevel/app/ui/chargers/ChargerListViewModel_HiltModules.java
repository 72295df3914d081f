/*
 * Registers ChargerListViewModel with Hilt through two Dagger modules keyed by its class.
 * KeyModule adds the class to the set of known ViewModel keys, while BindsModule maps the same key
 * to the concrete instance, typed as ViewModel.
 */
package hu.quatevel.app.ui.chargers;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ChargerListViewModel_HiltModules {
  private ChargerListViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ChargerListViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the map key carries meaning here; the value is always true.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ChargerListViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ChargerListViewModel vm);
  }
}
