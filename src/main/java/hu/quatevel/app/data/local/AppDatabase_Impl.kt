/*
 * Gives AppDatabase its working parts on the Room runtime: an open delegate that creates, drops
 * and checks the chargers table, an invalidation tracker over that table, the clear routine and
 * the ChargerDao. Every table-level member here names only chargers, so a new entity needs
 * matching changes in each of them. The schema check compares the file's real table with a
 * description built here, and a mismatch stops the database from opening.
 */
package hu.quatevel.app.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION",
        "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
  /**
   * The DAO is built once, on the first chargerDao() call. Kotlin's default lazy is synchronized,
   * so concurrent callers share one instance.
   */
  private val _chargerDao: Lazy<ChargerDao> = lazy {
    ChargerDao_Impl(this)
  }


  override fun createOpenDelegate(): RoomOpenDelegate {
    // The first hash string is the same value createAllTables writes into room_master_table, so
    // the two must change together.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "1b63018f736b25b73f8aaded51f64909", "c5b6c906313086557cc2b308cc70d2dc") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // charger_id is the only NOT NULL column and is the primary key, so REPLACE inserts
        // conflict on it. Every other column accepts null, which onValidateSchema also expects.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chargers` (`charger_id` INTEGER NOT NULL, `charger_identifier` TEXT, `name` TEXT, `serial` TEXT, `address` TEXT, `power_kw` REAL, `latitude` REAL, `longitude` REAL, `charger_type` TEXT, `vendor` TEXT, `kwh_price` REAL, `charger_status` TEXT, `connector_count` INTEGER, `available_count` INTEGER, `is_active` INTEGER, `last_heartbeat` TEXT, `connectors` TEXT, PRIMARY KEY(`charger_id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1b63018f736b25b73f8aaded51f64909')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Only chargers is dropped, which empties the whole local cache.
        connection.execSQL("DROP TABLE IF EXISTS `chargers`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Starts change tracking on this connection, so the LiveData queries in ChargerDao re-run
        // after writes to chargers.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected table column by column and compares it with the table read from the
      // open file. Any difference in names, types, nullability or primary key returns false, with
      // both descriptions in the message.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsChargers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are name, SQL type, not-null flag, primary-key position (1 for the key, 0
        // elsewhere) and default value (none).
        _columnsChargers.put("charger_id", TableInfo.Column("charger_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChargers.put("charger_identifier", TableInfo.Column("charger_identifier", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChargers.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChargers.put("serial", TableInfo.Column("serial", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChargers.put("address", TableInfo.Column("address", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChargers.put("power_kw", TableInfo.Column("power_kw", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChargers.put("latitude", TableInfo.Column("latitude", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChargers.put("longitude", TableInfo.Column("longitude", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChargers.put("charger_type", TableInfo.Column("charger_type", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChargers.put("vendor", TableInfo.Column("vendor", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChargers.put("kwh_price", TableInfo.Column("kwh_price", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChargers.put("charger_status", TableInfo.Column("charger_status", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChargers.put("connector_count", TableInfo.Column("connector_count", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChargers.put("available_count", TableInfo.Column("available_count", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChargers.put("is_active", TableInfo.Column("is_active", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsChargers.put("last_heartbeat", TableInfo.Column("last_heartbeat", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChargers.put("connectors", TableInfo.Column("connectors", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Both sets stay empty because no foreign keys or indices are declared for chargers.
        val _foreignKeysChargers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChargers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoChargers: TableInfo = TableInfo("chargers", _columnsChargers, _foreignKeysChargers,
            _indicesChargers)
        val _existingChargers: TableInfo = read(connection, "chargers")
        if (!_infoChargers.equals(_existingChargers)) {
          return ValidationResult(false, """
              |chargers(hu.quatevel.app.data.model.Charger).
              | Expected:
              |""".trimMargin() + _infoChargers + """
              |
              | Found:
              |""".trimMargin() + _existingChargers)
        }
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    // There are no shadow or view tables, so chargers is the only table watched.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "chargers")
  }

  public override fun clearAllTables() {
    // Deletes the rows of chargers. The false agrees with the empty foreign-key set declared in
    // the schema check.
    super.performClear(false, "chargers")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Lists the converters that ChargerDao_Impl reports it needs, keyed by the DAO interface.
    _typeConvertersMap.put(ChargerDao::class, ChargerDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun chargerDao(): ChargerDao = _chargerDao.value
}
