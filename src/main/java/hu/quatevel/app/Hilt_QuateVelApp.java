package hu.quatevel.app;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The base @HiltAndroidApp names: it builds SingletonC once, from this application's context, and
 * injects QuateVelApp at the start of onCreate. DaggerQuateVelApp_HiltComponents_SingletonC exists
 * only after Dagger's processor has run over QuateVelApp_HiltComponents, so this file is compiled
 * in that second javac pass.
 */
public abstract class Hilt_QuateVelApp extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerQuateVelApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_QuateVelApp.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      // This is a known unsafe cast, but is safe in the only correct use case:
      // QuateVelApp extends Hilt_QuateVelApp.
      ((QuateVelApp_GeneratedInjector) generatedComponent()).injectQuateVelApp(UnsafeCasts.<QuateVelApp>unsafeCast(this));
    }
  }
}
