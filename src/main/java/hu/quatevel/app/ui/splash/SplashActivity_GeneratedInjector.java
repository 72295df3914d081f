/*
 * Declares one operation that takes a SplashActivity instance; implementing classes supply its
 * behavior.
 */
package hu.quatevel.app.ui.splash;

public interface SplashActivity_GeneratedInjector {
  void injectSplashActivity(SplashActivity splashActivity);
}
