/*
 * Declares one method through which a ChargingFragment receives its injected dependencies.
 */
package hu.quatevel.app.ui.charging;

public interface ChargingFragment_GeneratedInjector {
  void injectChargingFragment(ChargingFragment chargingFragment);
}
