/*
 * Hands out the Gson built by WebSocketModule. The factory keeps no state, so create returns one
 * shared instance, while get calls the module method again on every call.
 */
package hu.quatevel.app.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WebSocketModule_ProvideGsonFactory implements Factory<Gson> {
  @Override
  public Gson get() {
    return provideGson();
  }

  public static WebSocketModule_ProvideGsonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Gson provideGson() {
    return Preconditions.checkNotNullFromProvides(WebSocketModule.INSTANCE.provideGson());
  }

  /**
   * The nested holder class is only initialized when create first reads INSTANCE, so the shared
   * factory is built lazily.
   */
  private static final class InstanceHolder {
    static final WebSocketModule_ProvideGsonFactory INSTANCE = new WebSocketModule_ProvideGsonFactory();
  }
}
