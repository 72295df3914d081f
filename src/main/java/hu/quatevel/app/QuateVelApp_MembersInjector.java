/*
 * Fills the application object's two injected fields from Dagger providers. The component builds
 * this injector through create with the realtime repository and preferences manager providers.
 * injectMembers then asks each provider for a value and assigns it directly to the QuateVelApp
 * field, so those fields must stay visible from this package.
 */
package hu.quatevel.app;

import dagger.MembersInjector;
import dagger.internal.Provider;

import hu.quatevel.app.data.local.PreferencesManager;
import hu.quatevel.app.data.repository.RealtimeRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class QuateVelApp_MembersInjector implements MembersInjector<QuateVelApp> {
  private final Provider<RealtimeRepository> realtimeRepositoryProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private QuateVelApp_MembersInjector(Provider<RealtimeRepository> realtimeRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.realtimeRepositoryProvider = realtimeRepositoryProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public void injectMembers(QuateVelApp instance) {
    // The realtime repository is set before the preferences manager. A null instance fails on the
    // first assignment, after only the first provider has been asked.
    injectRealtimeRepository(instance, realtimeRepositoryProvider.get());
    injectPreferencesManager(instance, preferencesManagerProvider.get());
  }

  public static MembersInjector<QuateVelApp> create(
      Provider<RealtimeRepository> realtimeRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new QuateVelApp_MembersInjector(realtimeRepositoryProvider, preferencesManagerProvider);
  }

  // The static setters let generated code assign one field with an instance it already holds.
  public static void injectRealtimeRepository(QuateVelApp instance,
      RealtimeRepository realtimeRepository) {
    instance.realtimeRepository = realtimeRepository;
  }

  public static void injectPreferencesManager(QuateVelApp instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }
}
