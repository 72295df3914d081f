/*
 * Builds HistoryViewModel instances from two providers that create stores, one for the charging
 * repository and one for the preferences manager. Each get call reads both providers and passes
 * the values to newInstance, which calls the constructor directly. newInstance can also be called
 * without any providers.
 */
package hu.quatevel.app.ui.history;

import dagger.internal.Factory;
import dagger.internal.Provider;

import hu.quatevel.app.data.local.PreferencesManager;
import hu.quatevel.app.data.repository.ChargingRepository;

public final class HistoryViewModel_Factory implements Factory<HistoryViewModel> {
  private final Provider<ChargingRepository> chargingRepositoryProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private HistoryViewModel_Factory(Provider<ChargingRepository> chargingRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.chargingRepositoryProvider = chargingRepositoryProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public HistoryViewModel get() {
    // The repository provider is read before the preferences provider, which matches the
    // constructor's argument order. Each call returns a new view model.
    return newInstance(chargingRepositoryProvider.get(), preferencesManagerProvider.get());
  }

  public static HistoryViewModel_Factory create(
      Provider<ChargingRepository> chargingRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new HistoryViewModel_Factory(chargingRepositoryProvider, preferencesManagerProvider);
  }

  public static HistoryViewModel newInstance(ChargingRepository chargingRepository,
      PreferencesManager preferencesManager) {
    return new HistoryViewModel(chargingRepository, preferencesManager);
  }
}
