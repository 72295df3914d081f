/*
 * Holds the MapViewModel class name for the KeyModule map key, next to a typed field.
 */
package hu.quatevel.app.ui.map;

public final class MapViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static MapViewModel keepFieldType;

  public static String lazyClassKeyName = "hu.quatevel.app.ui.map.MapViewModel";
}
