/*
 * Builds RealtimeWebSocketClient for Dagger from two inputs, an OkHttpClient and a Gson. Each
 * input is pulled from its own provider and handed to WebSocketModule.
 */
package hu.quatevel.app.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import hu.quatevel.app.data.websocket.RealtimeWebSocketClient;

import okhttp3.OkHttpClient;

public final class WebSocketModule_ProvideRealtimeWebSocketClientFactory implements Factory<RealtimeWebSocketClient> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  private WebSocketModule_ProvideRealtimeWebSocketClientFactory(
      Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public RealtimeWebSocketClient get() {
    // Both providers are queried on each call, the OkHttpClient first and then the Gson, matching
    // the parameter order of the module method.
    return provideRealtimeWebSocketClient(okHttpClientProvider.get(), gsonProvider.get());
  }

  public static WebSocketModule_ProvideRealtimeWebSocketClientFactory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {
    return new WebSocketModule_ProvideRealtimeWebSocketClientFactory(okHttpClientProvider, gsonProvider);
  }

  public static RealtimeWebSocketClient provideRealtimeWebSocketClient(OkHttpClient okHttpClient,
      Gson gson) {
    // A null result from the module method becomes an exception here, so neither get nor this
    // static method returns null.
    return Preconditions.checkNotNullFromProvides(WebSocketModule.INSTANCE.provideRealtimeWebSocketClient(okHttpClient, gson));
  }
}
