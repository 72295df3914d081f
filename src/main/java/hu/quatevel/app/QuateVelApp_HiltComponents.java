/*
 * Defines the app's Dagger component tree for Hilt as nested abstract classes plus small
 * builder-binding modules. SingletonC is the root, with ActivityRetainedC and ServiceC below it.
 * ActivityC and ViewModelC sit below ActivityRetainedC, FragmentC and ViewC below ActivityC, and
 * ViewWithFragmentC below FragmentC. A parent reaches a child only through a module that names the
 * child in its subcomponents attribute and binds the child's Builder to the matching Hilt builder
 * interface. Members injection happens because each component implements the GeneratedInjector
 * interfaces of the classes it serves.
 */
package hu.quatevel.app;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import hu.quatevel.app.di.DatabaseModule;
import hu.quatevel.app.di.NetworkModule;
import hu.quatevel.app.di.WebSocketModule;
import hu.quatevel.app.service.ChargingNotificationService_GeneratedInjector;
import hu.quatevel.app.ui.auth.AuthViewModel_HiltModules;
import hu.quatevel.app.ui.auth.LoginActivity_GeneratedInjector;
import hu.quatevel.app.ui.auth.RegisterActivity_GeneratedInjector;
import hu.quatevel.app.ui.charger.ChargerDetailDialogFragment_GeneratedInjector;
import hu.quatevel.app.ui.charger.ChargerManageFragment_GeneratedInjector;
import hu.quatevel.app.ui.charger.ChargerManageViewModel_HiltModules;
import hu.quatevel.app.ui.charger.ChargerViewModel_HiltModules;
import hu.quatevel.app.ui.chargers.ChargerListActivity_GeneratedInjector;
import hu.quatevel.app.ui.chargers.ChargerListViewModel_HiltModules;
import hu.quatevel.app.ui.charging.ChargingActivity_GeneratedInjector;
import hu.quatevel.app.ui.charging.ChargingFragment_GeneratedInjector;
import hu.quatevel.app.ui.charging.ChargingViewModel_HiltModules;
import hu.quatevel.app.ui.company.CompanyDashboardActivity_GeneratedInjector;
import hu.quatevel.app.ui.company.CompanyFragment_GeneratedInjector;
import hu.quatevel.app.ui.company.CompanySubusersViewModel_HiltModules;
import hu.quatevel.app.ui.company.CompanyUserChargingHistoryFragment_GeneratedInjector;
import hu.quatevel.app.ui.company.CompanyUsersFragment_GeneratedInjector;
import hu.quatevel.app.ui.company.CompanyViewModel_HiltModules;
import hu.quatevel.app.ui.history.ChargingHistoryFragment_GeneratedInjector;
import hu.quatevel.app.ui.history.ChargingHistoryViewModel_HiltModules;
import hu.quatevel.app.ui.history.HistoryFragment_GeneratedInjector;
import hu.quatevel.app.ui.history.HistoryViewModel_HiltModules;
import hu.quatevel.app.ui.map.MapViewModel_HiltModules;
import hu.quatevel.app.ui.map.SimpleMapFragment_GeneratedInjector;
import hu.quatevel.app.ui.profile.ProfileFragment_GeneratedInjector;
import hu.quatevel.app.ui.profile.ProfileViewModel_HiltModules;
import hu.quatevel.app.ui.qr.QRScannerActivity_GeneratedInjector;
import hu.quatevel.app.ui.splash.SplashActivity_GeneratedInjector;

import jakarta.inject.Singleton;

public final class QuateVelApp_HiltComponents {
  /**
   * The private constructor means this class is never instantiated; it only holds the nested
   * component and module types.
   */
  private QuateVelApp_HiltComponents() {
  }

  @dagger.Module(
      subcomponents = ServiceC.class
  )
  abstract interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Installed only in ActivityRetainedC, so each view-model component is created from an
   * activity-retained component.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  abstract interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed only in ActivityC, so a view outside any fragment gets a component derived from its
   * activity's component.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  abstract interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed only in FragmentC, so views inside fragments get a parent that also reaches
   * fragment-scoped bindings.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  abstract interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed only in ActivityC, so fragment-scoped objects can depend on activity-scoped ones but
   * not the other way round.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  abstract interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed only in SingletonC, which hands this builder out through the activity-retained
   * builder entry point it implements.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  abstract interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed only in ActivityRetainedC, so every activity component sits under an
   * activity-retained component.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  abstract interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * The root component carries both the jakarta and the javax Singleton annotations, so
   * singleton-scoped bindings marked with either one are accepted here. It installs the
   * application-context, DatabaseModule, NetworkModule and WebSocketModule bindings, plus the
   * builder modules for its two direct children. Anything bound here is visible to every component
   * below.
   */
  @Singleton
  @Component(
      modules = {
          ApplicationContextModule.class,
          DatabaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          NetworkModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          WebSocketModule.class
      }
  )
  @javax.inject.Singleton
  public abstract static class SingletonC implements QuateVelApp_GeneratedInjector,
      SingletonComponent,
      GeneratedComponent,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
  }

  /**
   * The activity-retained component, which Hilt keeps across activity recreation. It holds the
   * KeyModule half of each view model's Hilt modules, plus the saved-state and lifecycle modules
   * and the builders for ActivityC and ViewModelC. Each of the same eleven view models appears
   * here by its KeyModule and again in ViewModelC by its BindsModule.
   */
  @Subcomponent(
      modules = {
          AuthViewModel_HiltModules.KeyModule.class,
          ChargerListViewModel_HiltModules.KeyModule.class,
          ChargerManageViewModel_HiltModules.KeyModule.class,
          ChargerViewModel_HiltModules.KeyModule.class,
          ChargingHistoryViewModel_HiltModules.KeyModule.class,
          ChargingViewModel_HiltModules.KeyModule.class,
          CompanySubusersViewModel_HiltModules.KeyModule.class,
          CompanyViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class,
          HistoryViewModel_HiltModules.KeyModule.class,
          MapViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          ProfileViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements GeneratedComponent,
      ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
    // Dagger implements this builder, and SingletonC exposes it as
    // ActivityRetainedComponentBuilder.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * The per-activity component implements the injector interface of each of the eight activities,
   * so one component class serves all of them. Its default view-model-factory entry points let an
   * activity obtain its Hilt view model factory. It installs the FragmentC and ViewC builders, so
   * fragment and plain-view components hang under their host activity's component.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements GeneratedComponent, ActivityComponent,
      MainActivity_GeneratedInjector, LoginActivity_GeneratedInjector,
      RegisterActivity_GeneratedInjector, ChargerListActivity_GeneratedInjector,
      ChargingActivity_GeneratedInjector, CompanyDashboardActivity_GeneratedInjector,
      QRScannerActivity_GeneratedInjector, SplashActivity_GeneratedInjector,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint {
    // Activities obtain this builder through the ActivityComponentBuilderEntryPoint that
    // ActivityRetainedC implements.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * The per-fragment component implements the injector of each of the ten fragments, the dialog
   * fragment included. Its only module supplies the ViewWithFragmentC builder.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements GeneratedComponent, FragmentComponent,
      ChargerDetailDialogFragment_GeneratedInjector, ChargerManageFragment_GeneratedInjector,
      ChargingFragment_GeneratedInjector, CompanyFragment_GeneratedInjector,
      CompanyUserChargingHistoryFragment_GeneratedInjector,
      CompanyUsersFragment_GeneratedInjector, ChargingHistoryFragment_GeneratedInjector,
      HistoryFragment_GeneratedInjector, SimpleMapFragment_GeneratedInjector,
      ProfileFragment_GeneratedInjector, DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint {
    /**
     * Reached from ActivityC through FragmentComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Declares no modules and no injector interfaces, so no view class gets members injected through
   * this component.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements GeneratedComponent,
      ViewWithFragmentComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements GeneratedComponent, ViewComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * The per-view-model component holds the BindsModule half for each view model plus the
   * HiltViewModelFactory module, which HiltViewModelFactory reaches through
   * ViewModelFactoriesEntryPoint. Because its parent is ActivityRetainedC, view models can use
   * activity-retained and singleton bindings but not activity- or fragment-scoped ones.
   */
  @Subcomponent(
      modules = {
          AuthViewModel_HiltModules.BindsModule.class,
          ChargerListViewModel_HiltModules.BindsModule.class,
          ChargerManageViewModel_HiltModules.BindsModule.class,
          ChargerViewModel_HiltModules.BindsModule.class,
          ChargingHistoryViewModel_HiltModules.BindsModule.class,
          ChargingViewModel_HiltModules.BindsModule.class,
          CompanySubusersViewModel_HiltModules.BindsModule.class,
          CompanyViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HistoryViewModel_HiltModules.BindsModule.class,
          MapViewModel_HiltModules.BindsModule.class,
          ProfileViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements GeneratedComponent, ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * The per-service component has SingletonC as its parent and injects
   * ChargingNotificationService, the only service listed. It installs no modules of its own.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements GeneratedComponent, ServiceComponent,
      ChargingNotificationService_GeneratedInjector {
    /**
     * ServiceCBuilderModule, installed in SingletonC, exposes this builder as
     * ServiceComponentBuilder.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }
}
