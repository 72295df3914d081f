/*
 * Declares one method through which a CompanyDashboardActivity receives its injected dependencies.
 */
package hu.quatevel.app.ui.company;

public interface CompanyDashboardActivity_GeneratedInjector {
  void injectCompanyDashboardActivity(CompanyDashboardActivity companyDashboardActivity);
}
