/*
 * Holds ChargerManageViewModel's fully qualified class name as the lazy map key used by the
 * KeyModule key-set binding.
 */
package hu.quatevel.app.ui.charger;

public final class ChargerManageViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "hu.quatevel.app.ui.charger.ChargerManageViewModel";

  static ChargerManageViewModel keepFieldType;
}
