/*
 * Holds ChargerListViewModel's fully qualified name as a string map key for KeyModule, alongside
 * an unassigned field of that type.
 */
package hu.quatevel.app.ui.chargers;

public final class ChargerListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ChargerListViewModel keepFieldType;

  public static String lazyClassKeyName = "hu.quatevel.app.ui.chargers.ChargerListViewModel";
}
