/*
 * Exposes KeyModule.provide as a Dagger Factory of Boolean. create returns a single shared
 * instance that the nested holder class builds when it is first used, and get and provide both
 * delegate to KeyModule.provide, so they always yield true.
 */
package hu.quatevel.app.ui.history;

import dagger.internal.Factory;

public final class ChargingHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ChargingHistoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ChargingHistoryViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ChargingHistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChargingHistoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
