/*
 * Supplies RealtimeRepository instances to Dagger: create stores a provider of
 * RealtimeWebSocketClient, and get asks it for a client and passes that to newInstance.
 */
package hu.quatevel.app.data.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import hu.quatevel.app.data.websocket.RealtimeWebSocketClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RealtimeRepository_Factory implements Factory<RealtimeRepository> {
  private final Provider<RealtimeWebSocketClient> webSocketClientProvider;

  private RealtimeRepository_Factory(Provider<RealtimeWebSocketClient> webSocketClientProvider) {
    this.webSocketClientProvider = webSocketClientProvider;
  }

  @Override
  public RealtimeRepository get() {
    return newInstance(webSocketClientProvider.get());
  }

  public static RealtimeRepository_Factory create(
      Provider<RealtimeWebSocketClient> webSocketClientProvider) {
    return new RealtimeRepository_Factory(webSocketClientProvider);
  }

  // Lets a caller that already holds a client build the repository directly, without a provider;
  // each call constructs a new RealtimeRepository.
  public static RealtimeRepository newInstance(RealtimeWebSocketClient webSocketClient) {
    return new RealtimeRepository(webSocketClient);
  }
}
