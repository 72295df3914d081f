/*
 * Fills MainActivity's two injected fields from Dagger providers. The component calls create once
 * with providers for the charging repository and the preferences manager, then calls injectMembers
 * for each activity instance. Each call asks both providers for a value and writes it straight
 * into the activity field, so those fields must stay visible from this package.
 */
package hu.quatevel.app;

import dagger.MembersInjector;
import dagger.internal.Provider;

import hu.quatevel.app.data.local.PreferencesManager;
import hu.quatevel.app.data.repository.ChargingRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<ChargingRepository> chargingRepositoryProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private MainActivity_MembersInjector(Provider<ChargingRepository> chargingRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.chargingRepositoryProvider = chargingRepositoryProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The charging repository is set before the preferences manager. A null instance fails on the
    // first assignment, after only the first provider has been asked.
    injectChargingRepository(instance, chargingRepositoryProvider.get());
    injectPreferencesManager(instance, preferencesManagerProvider.get());
  }

  public static MembersInjector<MainActivity> create(
      Provider<ChargingRepository> chargingRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new MainActivity_MembersInjector(chargingRepositoryProvider, preferencesManagerProvider);
  }

  // The static setters let generated code assign one field with an instance it already holds,
  // without a full injectMembers pass.
  public static void injectChargingRepository(MainActivity instance,
      ChargingRepository chargingRepository) {
    instance.chargingRepository = chargingRepository;
  }

  public static void injectPreferencesManager(MainActivity instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }
}
