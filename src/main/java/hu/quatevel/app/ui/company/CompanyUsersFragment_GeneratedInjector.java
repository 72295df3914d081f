/*
 * Declares one method through which a CompanyUsersFragment receives its injected dependencies.
 */
package hu.quatevel.app.ui.company;

public interface CompanyUsersFragment_GeneratedInjector {
  void injectCompanyUsersFragment(CompanyUsersFragment companyUsersFragment);
}
