/*
 * Builds ChargingHistoryViewModel instances. create wraps a ChargingRepository provider, each get
 * call pulls a repository from it, and newInstance calls the constructor.
 */
package hu.quatevel.app.ui.history;

import dagger.internal.Factory;
import dagger.internal.Provider;

import hu.quatevel.app.data.repository.ChargingRepository;

public final class ChargingHistoryViewModel_Factory implements Factory<ChargingHistoryViewModel> {
  private final Provider<ChargingRepository> repositoryProvider;

  private ChargingHistoryViewModel_Factory(Provider<ChargingRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ChargingHistoryViewModel get() {
    // A new view model is built on every call, while the provider decides whether the repository
    // instance is shared.
    return newInstance(repositoryProvider.get());
  }

  public static ChargingHistoryViewModel_Factory create(
      Provider<ChargingRepository> repositoryProvider) {
    return new ChargingHistoryViewModel_Factory(repositoryProvider);
  }

  public static ChargingHistoryViewModel newInstance(ChargingRepository repository) {
    return new ChargingHistoryViewModel(repository);
  }
}
