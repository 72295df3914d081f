/*
 * Builds CompanySubusersViewModel instances for Dagger. create wraps an AuthRepository provider,
 * and each get call pulls a repository from that provider and passes it to newInstance, which
 * calls the ViewModel constructor.
 */
package hu.quatevel.app.ui.company;

import dagger.internal.Factory;
import dagger.internal.Provider;

import hu.quatevel.app.data.repository.AuthRepository;

public final class CompanySubusersViewModel_Factory implements Factory<CompanySubusersViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private CompanySubusersViewModel_Factory(Provider<AuthRepository> authRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public CompanySubusersViewModel get() {
    // The repository is fetched at call time rather than held by the factory, so every ViewModel
    // gets the provider's current answer.
    return newInstance(authRepositoryProvider.get());
  }

  public static CompanySubusersViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider) {
    return new CompanySubusersViewModel_Factory(authRepositoryProvider);
  }

  public static CompanySubusersViewModel newInstance(AuthRepository authRepository) {
    return new CompanySubusersViewModel(authRepository);
  }
}
