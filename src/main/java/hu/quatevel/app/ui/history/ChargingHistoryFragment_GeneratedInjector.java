/*
 * Declares one method through which a component injects a ChargingHistoryFragment's dependencies.
 */
package hu.quatevel.app.ui.history;

public interface ChargingHistoryFragment_GeneratedInjector {
  void injectChargingHistoryFragment(ChargingHistoryFragment chargingHistoryFragment);
}
