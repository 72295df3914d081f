/*
 * Declares a single method that injects dependencies into a given ChargerDetailDialogFragment.
 */
package hu.quatevel.app.ui.charger;

public interface ChargerDetailDialogFragment_GeneratedInjector {
  void injectChargerDetailDialogFragment(ChargerDetailDialogFragment chargerDetailDialogFragment);
}
