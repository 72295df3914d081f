/*
 * Declares one method through which a component injects a HistoryFragment's dependencies.
 */
package hu.quatevel.app.ui.history;

public interface HistoryFragment_GeneratedInjector {
  void injectHistoryFragment(HistoryFragment historyFragment);
}
