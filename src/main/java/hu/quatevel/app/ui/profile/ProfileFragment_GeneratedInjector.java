/*
 * Declares one method through which a component injects a ProfileFragment's dependencies.
 */
package hu.quatevel.app.ui.profile;

public interface ProfileFragment_GeneratedInjector {
  void injectProfileFragment(ProfileFragment profileFragment);
}
