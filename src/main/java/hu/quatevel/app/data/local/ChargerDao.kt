/*
 * Declares the Room queries over the chargers table. The two list reads return LiveData that
 * re-emits after writes to the table; the other calls are suspend functions and must run from a
 * coroutine.
 */
package hu.quatevel.app.data.local

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import hu.quatevel.app.data.model.Charger

/**
 * DAO for charger operations.
 */
@Dao
interface ChargerDao {

    /**
     * Rows whose is_active is 0 or null are left out. In SQLite, ascending order puts null names
     * first.
     */
    @Query("SELECT * FROM chargers WHERE is_active = 1 ORDER BY name ASC")
    fun getActiveChargers(): LiveData<List<Charger>>

    @Query("SELECT * FROM chargers ORDER BY name ASC")
    fun getAllChargers(): LiveData<List<Charger>>

    @Query("SELECT * FROM chargers WHERE charger_id = :chargerId")
    suspend fun getChargerById(chargerId: Int): Charger?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertChargers(chargers: List<Charger>)

    /**
     * REPLACE deletes any row with the same charger_id and writes the new one, so re-inserting a
     * charger refreshes it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCharger(charger: Charger)

    /**
     * Matches rows on charger_id; a charger not in the table changes nothing.
     */
    @Update
    suspend fun updateCharger(charger: Charger)

    @Delete
    suspend fun deleteCharger(charger: Charger)

    @Query("DELETE FROM chargers")
    suspend fun deleteAllChargers()

    @Query("SELECT COUNT(*) FROM chargers")
    suspend fun getChargerCount(): Int
}
