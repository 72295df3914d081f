/*
 * Exposes WebSocketModule's OkHttpClient to Dagger through a stateless factory. create returns the
 * same holder-backed instance each time, while get and provideWebSocketOkHttpClient call the
 * module method anew on every call.
 */
package hu.quatevel.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class WebSocketModule_ProvideWebSocketOkHttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideWebSocketOkHttpClient();
  }

  public static WebSocketModule_ProvideWebSocketOkHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient provideWebSocketOkHttpClient() {
    return Preconditions.checkNotNullFromProvides(WebSocketModule.INSTANCE.provideWebSocketOkHttpClient());
  }

  /**
   * A nested class defers building the shared factory until create first reads INSTANCE.
   */
  private static final class InstanceHolder {
    static final WebSocketModule_ProvideWebSocketOkHttpClientFactory INSTANCE = new WebSocketModule_ProvideWebSocketOkHttpClientFactory();
  }
}
