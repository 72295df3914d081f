/*
 * Declares the one injection entry point for MainActivity, which ActivityC implements.
 */
package hu.quatevel.app;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
