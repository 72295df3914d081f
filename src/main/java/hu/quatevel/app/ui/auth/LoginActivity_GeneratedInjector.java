/*
 * Declares a single method that injects dependencies into a given LoginActivity.
 */
package hu.quatevel.app.ui.auth;

public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity loginActivity);
}
