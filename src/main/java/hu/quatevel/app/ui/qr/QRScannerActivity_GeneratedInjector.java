/*
 * Declares one operation that takes a QRScannerActivity instance; implementing classes supply its
 * behavior.
 */
package hu.quatevel.app.ui.qr;

public interface QRScannerActivity_GeneratedInjector {
  void injectQRScannerActivity(QRScannerActivity qRScannerActivity);
}
