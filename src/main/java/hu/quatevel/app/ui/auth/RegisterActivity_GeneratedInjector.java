/*
 * Declares a single method that injects dependencies into a given RegisterActivity.
 */
package hu.quatevel.app.ui.auth;

public interface RegisterActivity_GeneratedInjector {
  void injectRegisterActivity(RegisterActivity registerActivity);
}
