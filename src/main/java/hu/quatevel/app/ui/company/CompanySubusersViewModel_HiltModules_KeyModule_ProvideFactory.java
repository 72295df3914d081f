/*
 * Wraps KeyModule's constant true as a Dagger factory. create hands out one shared instance, and
 * get delegates to the static provide.
 */
package hu.quatevel.app.ui.company;

import dagger.internal.Factory;

public final class CompanySubusersViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CompanySubusersViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CompanySubusersViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class loads on the first create call, so the single instance is built lazily, and
   * JVM class initialization makes that thread-safe.
   */
  private static final class InstanceHolder {
    static final CompanySubusersViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CompanySubusersViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
