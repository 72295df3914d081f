/*
 * Holds the HistoryViewModel class name for the KeyModule map key, next to a typed field.
 */
package hu.quatevel.app.ui.history;

public final class HistoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static HistoryViewModel keepFieldType;

  public static String lazyClassKeyName = "hu.quatevel.app.ui.history.HistoryViewModel";
}
