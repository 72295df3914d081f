/*
 * Holds AuthViewModel's fully qualified class name as the lazy map key for the BindsModule
 * binding.
 */
package hu.quatevel.app.ui.auth;

public final class AuthViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "hu.quatevel.app.ui.auth.AuthViewModel";

  static AuthViewModel keepFieldType;
}
