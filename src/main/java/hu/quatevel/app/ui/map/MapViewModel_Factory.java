/*
 * Builds MapViewModel instances. create wraps a ChargingRepository provider, each get call pulls a
 * repository from it, and newInstance calls the constructor.
 */
package hu.quatevel.app.ui.map;

import dagger.internal.Factory;
import dagger.internal.Provider;

import hu.quatevel.app.data.repository.ChargingRepository;

public final class MapViewModel_Factory implements Factory<MapViewModel> {
  private final Provider<ChargingRepository> chargingRepositoryProvider;

  private MapViewModel_Factory(Provider<ChargingRepository> chargingRepositoryProvider) {
    this.chargingRepositoryProvider = chargingRepositoryProvider;
  }

  @Override
  public MapViewModel get() {
    // A new view model is built on each call, while the provider decides whether the repository is
    // shared.
    return newInstance(chargingRepositoryProvider.get());
  }

  public static MapViewModel_Factory create(
      Provider<ChargingRepository> chargingRepositoryProvider) {
    return new MapViewModel_Factory(chargingRepositoryProvider);
  }

  public static MapViewModel newInstance(ChargingRepository chargingRepository) {
    return new MapViewModel(chargingRepository);
  }
}
