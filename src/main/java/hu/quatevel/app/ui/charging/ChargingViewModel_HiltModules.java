/*
 * Registers ChargingViewModel with Hilt through two Dagger modules that share one class key.
 * KeyModule places the class in the set of ViewModel keys, and BindsModule maps that key to the
 * concrete instance, typed as ViewModel.
 */
package hu.quatevel.app.ui.charging;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ChargingViewModel_HiltModules {
  private ChargingViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ChargingViewModel.class)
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
    @LazyClassKey(ChargingViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ChargingViewModel vm);
  }
}
