/*
 * Wraps KeyModule's constant true as a Dagger factory. create hands out one shared instance, and
 * get delegates to the static provide.
 */
package hu.quatevel.app.ui.chargers;

import dagger.internal.Factory;

public final class ChargerListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ChargerListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ChargerListViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class loads on the first create call, so the single instance is built lazily, and
   * JVM class initialization makes that thread-safe.
   */
  private static final class InstanceHolder {
    static final ChargerListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChargerListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
