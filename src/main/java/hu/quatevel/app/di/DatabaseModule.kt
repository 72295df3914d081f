/*
 * Gives the singleton component one AppDatabase, opened from the application context through
 * AppDatabase.getDatabase, and serves ChargerDao from it.
 */
package hu.quatevel.app.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import hu.quatevel.app.data.local.AppDatabase
import hu.quatevel.app.data.local.ChargerDao
import javax.inject.Singleton

/**
 * Room database for the local charger cache, and its DAO.
 */
@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    @Provides
    @Singleton
    fun provideAppDatabase(@ApplicationContext context: Context): AppDatabase =
        AppDatabase.getDatabase(context)

    /**
     * Unscoped, so each injection calls chargerDao() again on the single database.
     */
    @Provides
    fun provideChargerDao(appDatabase: AppDatabase): ChargerDao = appDatabase.chargerDao()
}
