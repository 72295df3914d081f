/*
 * Holds the same class-name key for the KeyModule key-set binding of ChargerViewModel.
 */
package hu.quatevel.app.ui.charger;

public final class ChargerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "hu.quatevel.app.ui.charger.ChargerViewModel";

  static ChargerViewModel keepFieldType;
}
