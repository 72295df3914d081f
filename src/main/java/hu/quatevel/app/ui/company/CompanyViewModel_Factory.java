/*
 * Builds CompanyViewModel instances for Dagger from two providers, one for AuthRepository and one
 * for PreferencesManager. Each get call pulls one value from each provider and passes both to
 * newInstance, which calls the ViewModel constructor.
 */
package hu.quatevel.app.ui.company;

import dagger.internal.Factory;
import dagger.internal.Provider;

import hu.quatevel.app.data.local.PreferencesManager;
import hu.quatevel.app.data.repository.AuthRepository;

public final class CompanyViewModel_Factory implements Factory<CompanyViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private CompanyViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public CompanyViewModel get() {
    // Argument order must match the constructor, with the repository first and the preferences
    // second. Both values are fetched on every get call rather than cached in the factory.
    return newInstance(authRepositoryProvider.get(), preferencesManagerProvider.get());
  }

  /**
   * The only way to obtain this factory, because the constructor is private; it stores both
   * providers without calling them.
   */
  public static CompanyViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new CompanyViewModel_Factory(authRepositoryProvider, preferencesManagerProvider);
  }

  public static CompanyViewModel newInstance(AuthRepository authRepository,
      PreferencesManager preferencesManager) {
    return new CompanyViewModel(authRepository, preferencesManager);
  }
}
