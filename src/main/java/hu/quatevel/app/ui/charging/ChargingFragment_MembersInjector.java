/*
 * Fills ChargingFragment's preferencesManager field. create wraps a PreferencesManager provider,
 * and injectMembers fetches one value from that provider and hands it to the static
 * injectPreferencesManager, which assigns the field directly.
 */
package hu.quatevel.app.ui.charging;

import dagger.MembersInjector;
import dagger.internal.Provider;

import hu.quatevel.app.data.local.PreferencesManager;

public final class ChargingFragment_MembersInjector implements MembersInjector<ChargingFragment> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private ChargingFragment_MembersInjector(
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public void injectMembers(ChargingFragment instance) {
    // A value is fetched from the provider on every injectMembers call, so injecting the same
    // fragment twice asks the provider twice.
    injectPreferencesManager(instance, preferencesManagerProvider.get());
  }

  public static MembersInjector<ChargingFragment> create(
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new ChargingFragment_MembersInjector(preferencesManagerProvider);
  }

  public static void injectPreferencesManager(ChargingFragment instance,
      PreferencesManager preferencesManager) {
    // This direct assignment needs the field to be reachable from this same-package class, so it
    // cannot be private; any earlier value is overwritten.
    instance.preferencesManager = preferencesManager;
  }
}
