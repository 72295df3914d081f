/*
 * Holds ChargingViewModel's fully qualified name as a string key, alongside an unassigned field of
 * that type.
 */
package hu.quatevel.app.ui.charging;

public final class ChargingViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ChargingViewModel keepFieldType;

  public static String lazyClassKeyName = "hu.quatevel.app.ui.charging.ChargingViewModel";
}
