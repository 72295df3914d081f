/*
 * Provides one OkHttpClient and one Gson, plus one RealtimeWebSocketClient built from them and one
 * RealtimeRepository over that client, all scoped to the singleton component.
 */
package hu.quatevel.app.di

import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import hu.quatevel.app.data.repository.RealtimeRepository
import hu.quatevel.app.data.websocket.RealtimeWebSocketClient
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient

/**
 * The realtime WebSocket client and its repository; one of each for the whole app.
 */
@Module
@InstallIn(SingletonComponent::class)
object WebSocketModule {

    /**
     * OkHttp pings the WebSocket every 30 seconds; a missed pong fails the socket, which reaches
     * the client's onFailure.
     */
    @Provides
    @Singleton
    fun provideWebSocketOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .pingInterval(30L, TimeUnit.SECONDS)
        .build()

    /**
     * Bound app-wide, so every Gson injection in this component gets this default instance.
     */
    @Provides
    @Singleton
    fun provideGson(): Gson = Gson()

    @Provides
    @Singleton
    fun provideRealtimeWebSocketClient(okHttpClient: OkHttpClient, gson: Gson): RealtimeWebSocketClient =
        RealtimeWebSocketClient(okHttpClient, gson)

    @Provides
    @Singleton
    fun provideRealtimeRepository(webSocketClient: RealtimeWebSocketClient): RealtimeRepository =
        RealtimeRepository(webSocketClient)
}
