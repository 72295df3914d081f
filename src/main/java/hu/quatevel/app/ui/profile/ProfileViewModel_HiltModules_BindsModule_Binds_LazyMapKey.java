/*
 * Holds the ProfileViewModel class name for the BindsModule map key, next to a typed field.
 */
package hu.quatevel.app.ui.profile;

public final class ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ProfileViewModel keepFieldType;

  public static String lazyClassKeyName = "hu.quatevel.app.ui.profile.ProfileViewModel";
}
