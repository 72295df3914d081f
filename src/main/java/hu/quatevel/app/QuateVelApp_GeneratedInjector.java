/*
 * Declares the injection entry point for the QuateVelApp application object; SingletonC implements
 * it.
 */
package hu.quatevel.app;

public interface QuateVelApp_GeneratedInjector {
  void injectQuateVelApp(QuateVelApp quateVelApp);
}
