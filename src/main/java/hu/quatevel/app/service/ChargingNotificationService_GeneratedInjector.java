package hu.quatevel.app.service;

/**
 * The Hilt component implements this to fill the service's injected fields.
 */
public interface ChargingNotificationService_GeneratedInjector {

  // Injects dependencies into the Service
  void injectChargingNotificationService(ChargingNotificationService service);
}
