/*
 * Declares one method through which a ChargingActivity receives its injected dependencies.
 */
package hu.quatevel.app.ui.charging;

public interface ChargingActivity_GeneratedInjector {
  void injectChargingActivity(ChargingActivity chargingActivity);
}
