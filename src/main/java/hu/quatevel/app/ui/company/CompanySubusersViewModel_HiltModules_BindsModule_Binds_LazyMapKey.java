/*
 * Holds CompanySubusersViewModel's fully qualified name as a string map key, alongside an
 * unassigned field of that type.
 */
package hu.quatevel.app.ui.company;

public final class CompanySubusersViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CompanySubusersViewModel keepFieldType;

  public static String lazyClassKeyName = "hu.quatevel.app.ui.company.CompanySubusersViewModel";
}
