/*
 * Registers ChargingHistoryViewModel with Hilt's view model maps through two Dagger modules that
 * share one lazy class key. BindsModule maps that key to the view model binding, and KeyModule
 * adds the same key to the key set with the value true. Both modules must use the same key for the
 * view model to be found.
 */
package hu.quatevel.app.ui.history;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ChargingHistoryViewModel_HiltModules {
  private ChargingHistoryViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ChargingHistoryViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ChargingHistoryViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ChargingHistoryViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
