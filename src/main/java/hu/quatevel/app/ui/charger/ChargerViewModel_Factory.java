/*
 * Creates ChargerViewModel instances for Dagger from three dependencies: the Application, a
 * ChargingRepository and a PreferencesManager. get pulls each from its held provider and passes
 * them to newInstance, which calls the constructor.
 */
package hu.quatevel.app.ui.charger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Provider;

import hu.quatevel.app.data.local.PreferencesManager;
import hu.quatevel.app.data.repository.ChargingRepository;

public final class ChargerViewModel_Factory implements Factory<ChargerViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<ChargingRepository> chargingRepositoryProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private ChargerViewModel_Factory(Provider<Application> applicationProvider,
      Provider<ChargingRepository> chargingRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.chargingRepositoryProvider = chargingRepositoryProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public ChargerViewModel get() {
    // Providers are queried in constructor order (application, repository, preferences) and again
    // on every call, so each get returns a new ViewModel.
    return newInstance(applicationProvider.get(), chargingRepositoryProvider.get(), preferencesManagerProvider.get());
  }

  public static ChargerViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<ChargingRepository> chargingRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    // create just stores the three providers; nothing is resolved until get runs, so a provider
    // can be wired before its dependency is ready.
    return new ChargerViewModel_Factory(applicationProvider, chargingRepositoryProvider, preferencesManagerProvider);
  }

  public static ChargerViewModel newInstance(Application application,
      ChargingRepository chargingRepository, PreferencesManager preferencesManager) {
    // Reordering these arguments would break the match with the ViewModel constructor's
    // parameters.
    return new ChargerViewModel(application, chargingRepository, preferencesManager);
  }
}
