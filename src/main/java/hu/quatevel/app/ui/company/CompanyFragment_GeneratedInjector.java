/*
 * Declares one method through which a CompanyFragment receives its injected dependencies.
 */
package hu.quatevel.app.ui.company;

public interface CompanyFragment_GeneratedInjector {
  void injectCompanyFragment(CompanyFragment companyFragment);
}
