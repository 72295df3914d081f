/*
 * Wraps KeyModule.provide as a Dagger Factory of Boolean, so the ChargerManageViewModel key-set
 * entry can be requested. The factory has no state, so create returns one shared instance and get
 * boxes the constant true.
 */
package hu.quatevel.app.ui.charger;

import dagger.internal.Factory;

public final class ChargerManageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ChargerManageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ChargerManageViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * A nested holder class builds the shared factory only when create first reads it.
   */
  private static final class InstanceHolder {
    static final ChargerManageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChargerManageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
