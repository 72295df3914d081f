/*
 * Holds ChargerManageViewModel's fully qualified class name as the lazy map key used by the
 * BindsModule binding.
 */
package hu.quatevel.app.ui.charger;

public final class ChargerManageViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "hu.quatevel.app.ui.charger.ChargerManageViewModel";

  static ChargerManageViewModel keepFieldType;
}
