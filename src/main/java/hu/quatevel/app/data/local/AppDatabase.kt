/*
 * Keeps one Room database per process for cached Charger rows. It is built from the application
 * context, so no Activity is held, and it hands out its ChargerDao.
 */
package hu.quatevel.app.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import hu.quatevel.app.data.model.Charger

/**
 * Room database for local charger caching.
 */
@Database(
    entities = [Charger::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun chargerDao(): ChargerDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            // This is double-checked locking. The fast path reads the volatile field without a
            // lock, and the check inside the lock stops two threads that both saw null from
            // building two databases.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "quatevel_database"
                )
                    .fallbackToDestructiveMigration()
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
