/*
 * Declares a single method that injects dependencies into a given ChargerManageFragment.
 */
package hu.quatevel.app.ui.charger;

public interface ChargerManageFragment_GeneratedInjector {
  void injectChargerManageFragment(ChargerManageFragment chargerManageFragment);
}
