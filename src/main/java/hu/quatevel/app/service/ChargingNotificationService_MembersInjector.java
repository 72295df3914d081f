/*
 * Fills the two injectable fields of a ChargingNotificationService. injectMembers pulls a
 * ChargingRepository and a PreferencesManager from the held providers and assigns them straight to
 * the instance's fields. Because the static inject methods write those fields directly, the fields
 * must stay accessible from this package.
 */
package hu.quatevel.app.service;

import dagger.MembersInjector;
import dagger.internal.Provider;

import hu.quatevel.app.data.local.PreferencesManager;
import hu.quatevel.app.data.repository.ChargingRepository;

public final class ChargingNotificationService_MembersInjector implements MembersInjector<ChargingNotificationService> {
  private final Provider<ChargingRepository> chargingRepositoryProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private ChargingNotificationService_MembersInjector(
      Provider<ChargingRepository> chargingRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.chargingRepositoryProvider = chargingRepositoryProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public void injectMembers(ChargingNotificationService instance) {
    // The repository is set before the preferences manager, and each provider is asked exactly
    // once per injectMembers call.
    injectChargingRepository(instance, chargingRepositoryProvider.get());
    injectPreferencesManager(instance, preferencesManagerProvider.get());
  }

  /**
   * create only stores the providers; nothing is fetched until injectMembers runs.
   */
  public static MembersInjector<ChargingNotificationService> create(
      Provider<ChargingRepository> chargingRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new ChargingNotificationService_MembersInjector(chargingRepositoryProvider, preferencesManagerProvider);
  }

  public static void injectChargingRepository(ChargingNotificationService instance,
      ChargingRepository chargingRepository) {
    // Overwrites whatever the field held before; the argument is stored as given, with no null
    // check.
    instance.chargingRepository = chargingRepository;
  }

  public static void injectPreferencesManager(ChargingNotificationService instance,
      PreferencesManager preferencesManager) {
    // Same direct assignment as the repository, also without a null check.
    instance.preferencesManager = preferencesManager;
  }
}
