/*
 * Builds ChargingViewModel instances for Dagger. create wraps a RealtimeRepository provider, and
 * each get call pulls a repository from that provider and passes it to newInstance, which calls
 * the ViewModel constructor.
 */
package hu.quatevel.app.ui.charging;

import dagger.internal.Factory;
import dagger.internal.Provider;

import hu.quatevel.app.data.repository.RealtimeRepository;

public final class ChargingViewModel_Factory implements Factory<ChargingViewModel> {
  private final Provider<RealtimeRepository> realtimeRepositoryProvider;

  private ChargingViewModel_Factory(Provider<RealtimeRepository> realtimeRepositoryProvider) {
    this.realtimeRepositoryProvider = realtimeRepositoryProvider;
  }

  @Override
  public ChargingViewModel get() {
    // The repository is requested on every get call instead of being stored in the factory, so the
    // provider decides whether instances are shared.
    return newInstance(realtimeRepositoryProvider.get());
  }

  public static ChargingViewModel_Factory create(
      Provider<RealtimeRepository> realtimeRepositoryProvider) {
    return new ChargingViewModel_Factory(realtimeRepositoryProvider);
  }

  public static ChargingViewModel newInstance(RealtimeRepository realtimeRepository) {
    return new ChargingViewModel(realtimeRepository);
  }
}
