/*
 * Builds ChargerListViewModel instances for Dagger. create wraps a ChargingRepository provider,
 * and each get call asks that provider for a repository and passes it to newInstance, which calls
 * the ViewModel constructor.
 */
package hu.quatevel.app.ui.chargers;

import dagger.internal.Factory;
import dagger.internal.Provider;

import hu.quatevel.app.data.repository.ChargingRepository;

public final class ChargerListViewModel_Factory implements Factory<ChargerListViewModel> {
  private final Provider<ChargingRepository> chargingRepositoryProvider;

  private ChargerListViewModel_Factory(Provider<ChargingRepository> chargingRepositoryProvider) {
    this.chargingRepositoryProvider = chargingRepositoryProvider;
  }

  @Override
  public ChargerListViewModel get() {
    // The repository is fetched at call time, not when the factory is built, so each ViewModel
    // receives whatever the provider yields at that moment.
    return newInstance(chargingRepositoryProvider.get());
  }

  public static ChargerListViewModel_Factory create(
      Provider<ChargingRepository> chargingRepositoryProvider) {
    return new ChargerListViewModel_Factory(chargingRepositoryProvider);
  }

  public static ChargerListViewModel newInstance(ChargingRepository chargingRepository) {
    return new ChargerListViewModel(chargingRepository);
  }
}
