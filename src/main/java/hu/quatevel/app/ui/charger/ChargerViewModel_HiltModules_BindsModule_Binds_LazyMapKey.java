/*
 * Holds ChargerViewModel's fully qualified class name as the lazy map key for the BindsModule
 * binding.
 */
package hu.quatevel.app.ui.charger;

public final class ChargerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "hu.quatevel.app.ui.charger.ChargerViewModel";

  static ChargerViewModel keepFieldType;
}
