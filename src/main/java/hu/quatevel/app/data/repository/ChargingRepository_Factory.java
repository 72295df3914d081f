/*
 * Supplies ChargingRepository instances to Dagger by pairing two providers, one for ApiService and
 * one for PreferencesManager. The constructor is private, so create is the only way to build the
 * factory. get then asks each provider for a value and hands both to newInstance.
 */
package hu.quatevel.app.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import hu.quatevel.app.data.api.ApiService;
import hu.quatevel.app.data.local.PreferencesManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ChargingRepository_Factory implements Factory<ChargingRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private ChargingRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  // The ApiService provider is asked before the PreferencesManager provider. No result is kept, so
  // each call yields a new repository.
  @Override
  public ChargingRepository get() {
    return newInstance(apiServiceProvider.get(), preferencesManagerProvider.get());
  }

  public static ChargingRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new ChargingRepository_Factory(apiServiceProvider, preferencesManagerProvider);
  }

  public static ChargingRepository newInstance(ApiService apiService,
      PreferencesManager preferencesManager) {
    return new ChargingRepository(apiService, preferencesManager);
  }
}
