/*
 * Declares one method through which a ChargerListActivity receives its injected dependencies.
 */
package hu.quatevel.app.ui.chargers;

public interface ChargerListActivity_GeneratedInjector {
  void injectChargerListActivity(ChargerListActivity chargerListActivity);
}
