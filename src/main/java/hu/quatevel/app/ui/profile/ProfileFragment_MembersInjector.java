/*
 * Fills the preferencesManager field of a ProfileFragment from a provider. create wraps the
 * provider, and injectMembers reads it once per call and writes the value through
 * injectPreferencesManager.
 */
package hu.quatevel.app.ui.profile;

import dagger.MembersInjector;
import dagger.internal.Provider;

import hu.quatevel.app.data.local.PreferencesManager;

public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private ProfileFragment_MembersInjector(Provider<PreferencesManager> preferencesManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    injectPreferencesManager(instance, preferencesManagerProvider.get());
  }

  public static MembersInjector<ProfileFragment> create(
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new ProfileFragment_MembersInjector(preferencesManagerProvider);
  }

  public static void injectPreferencesManager(ProfileFragment instance,
      PreferencesManager preferencesManager) {
    // This is a plain field assignment, so the field must be accessible from this package. It
    // stays unset until injection runs, and callers can use this static method to set a value
    // without a provider.
    instance.preferencesManager = preferencesManager;
  }
}
