/*
 * Holds the HistoryViewModel class name for the BindsModule map key, next to a typed field.
 */
package hu.quatevel.app.ui.history;

public final class HistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static HistoryViewModel keepFieldType;

  public static String lazyClassKeyName = "hu.quatevel.app.ui.history.HistoryViewModel";
}
