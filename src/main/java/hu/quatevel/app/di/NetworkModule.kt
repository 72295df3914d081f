package hu.quatevel.app.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import hu.quatevel.app.data.api.ApiClient
import hu.quatevel.app.data.api.ApiService
import javax.inject.Singleton

/**
 * The REST service, built by ApiClient's Retrofit. No OkHttpClient or Gson is bound here:
 * WebSocketModule binds those.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    @Singleton
    fun provideApiService(apiClient: ApiClient): ApiService = apiClient.createService()
}
