package hu.quatevel.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import hu.quatevel.app.data.api.ApiClient;
import hu.quatevel.app.data.api.ApiService;

/**
 * Supplies ApiService from ApiClient. The module method is @Singleton, so the component wraps this
 * factory in a double check and asks it once.
 */
public final class NetworkModule_ProvideApiServiceFactory implements Factory<ApiService> {
  private final Provider<ApiClient> apiClientProvider;

  private NetworkModule_ProvideApiServiceFactory(Provider<ApiClient> apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public ApiService get() {
    return provideApiService(apiClientProvider.get());
  }

  public static NetworkModule_ProvideApiServiceFactory create(Provider<ApiClient> apiClientProvider) {
    return new NetworkModule_ProvideApiServiceFactory(apiClientProvider);
  }

  /**
   * A null service from the module throws NullPointerException here.
   */
  public static ApiService provideApiService(ApiClient apiClient) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideApiService(apiClient));
  }
}
