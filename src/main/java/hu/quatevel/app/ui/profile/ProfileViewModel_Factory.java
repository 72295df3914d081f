/*
 * Builds ProfileViewModel instances from an AuthRepository provider and a ChargingRepository
 * provider that create stores. Each get call reads both providers and hands the values to
 * newInstance, which calls the constructor. newInstance can also be called directly with
 * ready-made repositories.
 */
package hu.quatevel.app.ui.profile;

import dagger.internal.Factory;
import dagger.internal.Provider;

import hu.quatevel.app.data.repository.AuthRepository;
import hu.quatevel.app.data.repository.ChargingRepository;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<ChargingRepository> chargingRepositoryProvider;

  private ProfileViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<ChargingRepository> chargingRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.chargingRepositoryProvider = chargingRepositoryProvider;
  }

  @Override
  public ProfileViewModel get() {
    // The auth repository is read first and the charging repository second, which matches the
    // constructor's argument order. Each call returns a new view model.
    return newInstance(authRepositoryProvider.get(), chargingRepositoryProvider.get());
  }

  public static ProfileViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider,
      Provider<ChargingRepository> chargingRepositoryProvider) {
    return new ProfileViewModel_Factory(authRepositoryProvider, chargingRepositoryProvider);
  }

  public static ProfileViewModel newInstance(AuthRepository authRepository,
      ChargingRepository chargingRepository) {
    return new ProfileViewModel(authRepository, chargingRepository);
  }
}
