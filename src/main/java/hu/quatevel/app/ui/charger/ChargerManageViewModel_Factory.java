/*
 * Creates ChargerManageViewModel instances for Dagger. get pulls a ChargingRepository and a
 * PreferencesManager from the held providers and passes them to newInstance, which calls the
 * constructor with them in that order.
 */
package hu.quatevel.app.ui.charger;

import dagger.internal.Factory;
import dagger.internal.Provider;

import hu.quatevel.app.data.local.PreferencesManager;
import hu.quatevel.app.data.repository.ChargingRepository;

public final class ChargerManageViewModel_Factory implements Factory<ChargerManageViewModel> {
  private final Provider<ChargingRepository> chargingRepositoryProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private ChargerManageViewModel_Factory(Provider<ChargingRepository> chargingRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.chargingRepositoryProvider = chargingRepositoryProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public ChargerManageViewModel get() {
    // Every call builds a new ViewModel and queries both providers again. Keeping one instance
    // across calls is left to whoever calls get.
    return newInstance(chargingRepositoryProvider.get(), preferencesManagerProvider.get());
  }

  public static ChargerManageViewModel_Factory create(
      Provider<ChargingRepository> chargingRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    // create only stores the providers; no dependency is fetched until get runs.
    return new ChargerManageViewModel_Factory(chargingRepositoryProvider, preferencesManagerProvider);
  }

  public static ChargerManageViewModel newInstance(ChargingRepository chargingRepository,
      PreferencesManager preferencesManager) {
    // The argument order must match the ViewModel constructor: repository first, then preferences
    // manager.
    return new ChargerManageViewModel(chargingRepository, preferencesManager);
  }
}
