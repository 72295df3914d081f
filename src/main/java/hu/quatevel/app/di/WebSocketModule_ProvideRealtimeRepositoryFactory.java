/*
 * Supplies RealtimeRepository to Dagger. It takes a RealtimeWebSocketClient from the held provider
 * and passes it into WebSocketModule's provider method.
 */
package hu.quatevel.app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import hu.quatevel.app.data.repository.RealtimeRepository;
import hu.quatevel.app.data.websocket.RealtimeWebSocketClient;

public final class WebSocketModule_ProvideRealtimeRepositoryFactory implements Factory<RealtimeRepository> {
  private final Provider<RealtimeWebSocketClient> webSocketClientProvider;

  private WebSocketModule_ProvideRealtimeRepositoryFactory(
      Provider<RealtimeWebSocketClient> webSocketClientProvider) {
    this.webSocketClientProvider = webSocketClientProvider;
  }

  @Override
  public RealtimeRepository get() {
    // The client is fetched from the provider on every get call. Whether it is the same object
    // each time depends on that provider, not on this class.
    return provideRealtimeRepository(webSocketClientProvider.get());
  }

  public static WebSocketModule_ProvideRealtimeRepositoryFactory create(
      Provider<RealtimeWebSocketClient> webSocketClientProvider) {
    return new WebSocketModule_ProvideRealtimeRepositoryFactory(webSocketClientProvider);
  }

  public static RealtimeRepository provideRealtimeRepository(
      RealtimeWebSocketClient webSocketClient) {
    // Throws rather than returning null if the module method yields null, so get never hands a
    // null repository on.
    return Preconditions.checkNotNullFromProvides(WebSocketModule.INSTANCE.provideRealtimeRepository(webSocketClient));
  }
}
