/*
 * Declares one method through which a component injects a SimpleMapFragment's dependencies.
 */
package hu.quatevel.app.ui.map;

public interface SimpleMapFragment_GeneratedInjector {
  void injectSimpleMapFragment(SimpleMapFragment simpleMapFragment);
}
