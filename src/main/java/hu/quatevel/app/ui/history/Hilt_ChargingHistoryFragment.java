package hu.quatevel.app.ui.history;

import dagger.hilt.internal.UnsafeCasts;

/**
 * The base the Hilt Gradle plugin would put under ChargingHistoryFragment: its superclass HistoryFragment
 * is an entry point already, so this base only injects the fragment as a ChargingHistoryFragment.
 */
public abstract class Hilt_ChargingHistoryFragment extends HistoryFragment {
  private boolean injected = false;

  Hilt_ChargingHistoryFragment() {
    super();
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((ChargingHistoryFragment_GeneratedInjector) this.generatedComponent()).injectChargingHistoryFragment(UnsafeCasts.<ChargingHistoryFragment>unsafeCast(this));
    }
  }
}
