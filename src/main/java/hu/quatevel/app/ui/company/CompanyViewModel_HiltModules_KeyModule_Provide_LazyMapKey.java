/*
 * Holds CompanyViewModel's fully qualified name as a string key for KeyModule, alongside an
 * unassigned field of that type.
 */
package hu.quatevel.app.ui.company;

public final class CompanyViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static CompanyViewModel keepFieldType;

  public static String lazyClassKeyName = "hu.quatevel.app.ui.company.CompanyViewModel";
}
