/*
 * Connects ChargingNotificationService to Hilt's service component. onCreate injects first and
 * only then calls LifecycleService.onCreate, so the service's fields are set before its lifecycle
 * reaches CREATED. The component manager is built on first use under a lock, and the injected flag
 * limits injection to one pass per instance.
 */
package hu.quatevel.app.service;

import androidx.annotation.CallSuper;
import androidx.lifecycle.LifecycleService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The base the Hilt Gradle plugin would put under ChargingNotificationService: it injects the
 * service from ServiceC before its own onCreate runs.
 */
public abstract class Hilt_ChargingNotificationService extends LifecycleService implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Registers nothing: unlike the activities, this service waits for onCreate to inject.
   */
  Hilt_ChargingNotificationService() {
    super();
  }

  @CallSuper
  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // Double-checked with a volatile field, so later calls skip the lock.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting, so a repeated call returns at once.
      injected = true;
      ((ChargingNotificationService_GeneratedInjector) this.generatedComponent()).injectChargingNotificationService(UnsafeCasts.<ChargingNotificationService>unsafeCast(this));
    }
  }
}
