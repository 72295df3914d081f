/*
 * Holds the ChargingHistoryViewModel class name for the BindsModule map key, next to a field of
 * that type.
 */
package hu.quatevel.app.ui.history;

public final class ChargingHistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ChargingHistoryViewModel keepFieldType;

  public static String lazyClassKeyName = "hu.quatevel.app.ui.history.ChargingHistoryViewModel";
}
