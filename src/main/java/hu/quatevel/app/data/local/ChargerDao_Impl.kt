/*
 * Persists Charger objects in the SQLite table `chargers` through Room and reads them back. Writes
 * go through three statement adapters built once in init, each copying a Charger's seventeen
 * fields onto numbered placeholders in a fixed column order, while every read looks columns up by
 * name and rebuilds a Charger from each row. Suspending methods borrow a connection from
 * performSuspending, and the two list queries return LiveData that Room's invalidation tracker
 * re-runs whenever the chargers table changes. One shared Converters instance turns the connector
 * list into text on write and back into a list on read, so both directions depend on its format
 * agreeing.
 */
package hu.quatevel.app.data.local

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import hu.quatevel.app.data.model.Charger
import hu.quatevel.app.data.model.Connector

import kotlin.reflect.KClass

/**
 * Implements ChargerDao against the RoomDatabase passed to the constructor. Nullable Kotlin fields
 * map to SQL NULL in both directions, and Boolean, Float and Int fields are widened to the integer
 * and real types that SQLite binds.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class ChargerDao_Impl(
  __db: RoomDatabase,
) : ChargerDao {
  /**
   * Database whose connections, transactions and invalidation tracker every method uses; it is set
   * in init before the adapters are built.
   */
  private val __db: RoomDatabase

  /**
   * Reusable insert statement for Charger; the adapter prepares the SQL from createQuery and calls
   * bind for each entity it writes.
   */
  private val __insertAdapterOfCharger: EntityInsertAdapter<Charger>

  /**
   * Single converter instance shared by the insert and update binders and by all three row
   * readers, so a connector list written here is read back by the same converter.
   */
  private val __converters: Converters = Converters()

  /**
   * Delete statement keyed only by charger_id, so the other fields of the passed Charger play no
   * part in choosing the row.
   */
  private val __deleteAdapterOfCharger: EntityDeleteOrUpdateAdapter<Charger>

  /**
   * Update statement that rewrites every column of the row whose charger_id matches the entity.
   */
  private val __updateAdapterOfCharger: EntityDeleteOrUpdateAdapter<Charger>

  init {
    this.__db = __db
    // The adapters are built in the constructor after __db is set. Each one owns a single SQL text
    // that is reused for every call.
    this.__insertAdapterOfCharger = object : EntityInsertAdapter<Charger>() {
      // OR REPLACE resolves a uniqueness conflict, such as a repeated key, by deleting the
      // conflicting row and inserting this one, so re-inserting a charger overwrites it instead of
      // failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `chargers` (`charger_id`,`charger_identifier`,`name`,`serial`,`address`,`power_kw`,`latitude`,`longitude`,`charger_type`,`vendor`,`kwh_price`,`charger_status`,`connector_count`,`available_count`,`is_active`,`last_heartbeat`,`connectors`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder indices are 1-based and must follow the column list in createQuery exactly.
      // Adding a column means adding it to the query, to both binders and to every reader, in
      // matching positions.
      protected override fun bind(statement: SQLiteStatement, entity: Charger) {
        // chargerId is non-null, so it is always bound. Each nullable field after it binds NULL
        // when absent and its value otherwise.
        statement.bindLong(1, entity.chargerId.toLong())
        val _tmpChargerid: String? = entity.chargerid
        if (_tmpChargerid == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpChargerid)
        }
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpName)
        }
        val _tmpSerial: String? = entity.serial
        if (_tmpSerial == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpSerial)
        }
        val _tmpAddress: String? = entity.address
        if (_tmpAddress == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpAddress)
        }
        // The Float is widened to Double for binding. 22.5f stays exactly 22.5, while 0.1f is
        // stored as 0.10000000149011612, and reading it back with toFloat gives 0.1f again.
        val _tmpPowerKw: Float? = entity.powerKw
        if (_tmpPowerKw == null) {
          statement.bindNull(6)
        } else {
          statement.bindDouble(6, _tmpPowerKw.toDouble())
        }
        val _tmpLatitude: Double? = entity.latitude
        if (_tmpLatitude == null) {
          statement.bindNull(7)
        } else {
          statement.bindDouble(7, _tmpLatitude)
        }
        val _tmpLongitude: Double? = entity.longitude
        if (_tmpLongitude == null) {
          statement.bindNull(8)
        } else {
          statement.bindDouble(8, _tmpLongitude)
        }
        val _tmpChargerType: String? = entity.chargerType
        if (_tmpChargerType == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpChargerType)
        }
        val _tmpVendor: String? = entity.vendor
        if (_tmpVendor == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpVendor)
        }
        val _tmpKwhPrice: Float? = entity.kwhPrice
        if (_tmpKwhPrice == null) {
          statement.bindNull(11)
        } else {
          statement.bindDouble(11, _tmpKwhPrice.toDouble())
        }
        val _tmpChargerStatus: String? = entity.chargerStatus
        if (_tmpChargerStatus == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpChargerStatus)
        }
        val _tmpConnectorCount: Int? = entity.connectorCount
        if (_tmpConnectorCount == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpConnectorCount.toLong())
        }
        val _tmpAvailableCount: Int? = entity.availableCount
        if (_tmpAvailableCount == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpAvailableCount.toLong())
        }
        val _tmpIsActive: Boolean? = entity.isActive
        // SQLite has no boolean type, so true is stored as 1, false as 0 and null as NULL.
        // getActiveChargers relies on true becoming exactly 1.
        val _tmp: Int? = if (_tmpIsActive == null) null else if (_tmpIsActive) 1 else 0
        if (_tmp == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmp.toLong())
        }
        val _tmpLastHeartbeat: String? = entity.lastHeartbeat
        if (_tmpLastHeartbeat == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpLastHeartbeat)
        }
        val _tmpConnectors: List<Connector>? = entity.connectors
        // Converters serializes the connector list to text. Whatever it returns, including null,
        // decides whether placeholder 17 receives NULL or text.
        val _tmp_1: String? = __converters.fromConnectorList(_tmpConnectors)
        if (_tmp_1 == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmp_1)
        }
      }
    }
    // Delete adapter; handle runs the statement for the given charger, and a charger_id that
    // matches no row deletes nothing without raising an error.
    this.__deleteAdapterOfCharger = object : EntityDeleteOrUpdateAdapter<Charger>() {
      // Only the key is bound, matching the single placeholder.
      protected override fun createQuery(): String = "DELETE FROM `chargers` WHERE `charger_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Charger) {
        statement.bindLong(1, entity.chargerId.toLong())
      }
    }
    // Update adapter. A charger whose charger_id is not in the table changes no row, because the
    // WHERE clause matches nothing, and nothing is inserted in its place.
    this.__updateAdapterOfCharger = object : EntityDeleteOrUpdateAdapter<Charger>() {
      // OR ABORT makes a constraint violation undo this statement's changes and raise an error,
      // rather than replacing or skipping rows.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `chargers` SET `charger_id` = ?,`charger_identifier` = ?,`name` = ?,`serial` = ?,`address` = ?,`power_kw` = ?,`latitude` = ?,`longitude` = ?,`charger_type` = ?,`vendor` = ?,`kwh_price` = ?,`charger_status` = ?,`connector_count` = ?,`available_count` = ?,`is_active` = ?,`last_heartbeat` = ?,`connectors` = ? WHERE `charger_id` = ?"

      // Binds placeholders 1 to 17 exactly as the insert binder does, then binds the key again for
      // the WHERE clause.
      protected override fun bind(statement: SQLiteStatement, entity: Charger) {
        statement.bindLong(1, entity.chargerId.toLong())
        val _tmpChargerid: String? = entity.chargerid
        if (_tmpChargerid == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpChargerid)
        }
        val _tmpName: String? = entity.name
        if (_tmpName == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpName)
        }
        val _tmpSerial: String? = entity.serial
        if (_tmpSerial == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpSerial)
        }
        val _tmpAddress: String? = entity.address
        if (_tmpAddress == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpAddress)
        }
        val _tmpPowerKw: Float? = entity.powerKw
        if (_tmpPowerKw == null) {
          statement.bindNull(6)
        } else {
          statement.bindDouble(6, _tmpPowerKw.toDouble())
        }
        val _tmpLatitude: Double? = entity.latitude
        if (_tmpLatitude == null) {
          statement.bindNull(7)
        } else {
          statement.bindDouble(7, _tmpLatitude)
        }
        val _tmpLongitude: Double? = entity.longitude
        if (_tmpLongitude == null) {
          statement.bindNull(8)
        } else {
          statement.bindDouble(8, _tmpLongitude)
        }
        val _tmpChargerType: String? = entity.chargerType
        if (_tmpChargerType == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpChargerType)
        }
        val _tmpVendor: String? = entity.vendor
        if (_tmpVendor == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpVendor)
        }
        val _tmpKwhPrice: Float? = entity.kwhPrice
        if (_tmpKwhPrice == null) {
          statement.bindNull(11)
        } else {
          statement.bindDouble(11, _tmpKwhPrice.toDouble())
        }
        val _tmpChargerStatus: String? = entity.chargerStatus
        if (_tmpChargerStatus == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpChargerStatus)
        }
        val _tmpConnectorCount: Int? = entity.connectorCount
        if (_tmpConnectorCount == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpConnectorCount.toLong())
        }
        val _tmpAvailableCount: Int? = entity.availableCount
        if (_tmpAvailableCount == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpAvailableCount.toLong())
        }
        val _tmpIsActive: Boolean? = entity.isActive
        val _tmp: Int? = if (_tmpIsActive == null) null else if (_tmpIsActive) 1 else 0
        if (_tmp == null) {
          statement.bindNull(15)
        } else {
          statement.bindLong(15, _tmp.toLong())
        }
        val _tmpLastHeartbeat: String? = entity.lastHeartbeat
        if (_tmpLastHeartbeat == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpLastHeartbeat)
        }
        val _tmpConnectors: List<Connector>? = entity.connectors
        val _tmp_1: String? = __converters.fromConnectorList(_tmpConnectors)
        if (_tmp_1 == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmp_1)
        }
        // Placeholder 18 is the WHERE key. Because placeholder 1 binds the same chargerId, this
        // update never changes the row's key: for chargerId 7 it sets charger_id = 7 WHERE
        // charger_id = 7.
        statement.bindLong(18, entity.chargerId.toLong())
      }
    }
  }

  /**
   * Inserts or replaces one charger. The flags ask performSuspending for a writable connection
   * inside a transaction, so the write either completes or leaves the table unchanged.
   */
  public override suspend fun insertCharger(charger: Charger): Unit = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfCharger.insert(_connection, charger)
  }

  /**
   * Writes the whole list in one transaction with the same reusable statement. A failure partway
   * through rolls back every row of the batch, and an empty list writes nothing.
   */
  public override suspend fun insertChargers(chargers: List<Charger>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCharger.insert(_connection, chargers)
  }

  /**
   * Removes the row matching charger.chargerId inside a write transaction.
   */
  public override suspend fun deleteCharger(charger: Charger): Unit = performSuspending(__db,
      false, true) { _connection ->
    __deleteAdapterOfCharger.handle(_connection, charger)
  }

  /**
   * Rewrites every column of the matching row inside a write transaction; a missing row is not
   * treated as an error.
   */
  public override suspend fun updateCharger(charger: Charger): Unit = performSuspending(__db, false,
      true) { _connection ->
    __updateAdapterOfCharger.handle(_connection, charger)
  }

  /**
   * Returns every stored charger as LiveData. The query runs when the LiveData becomes active and
   * runs again after each change to chargers, delivering a fresh list each time.
   */
  public override fun getAllChargers(): LiveData<List<Charger>> {
    val _sql: String = "SELECT * FROM chargers"
    // The invalidation tracker watches only the table names given here. A query that also read
    // another table would need that table listed, or changes to it would not refresh the list. The
    // false means the query is not wrapped in a transaction.
    return __db.invalidationTracker.createLiveData(arrayOf("chargers"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // try/finally closes the prepared statement even when a column lookup or a conversion
      // throws.
      try {
        // Columns are found by name rather than by position, so the mapping still holds if the
        // table's column order changes. A missing column throws before any row is read.
        val _columnIndexOfChargerId: Int = getColumnIndexOrThrow(_stmt, "charger_id")
        val _columnIndexOfChargerid: Int = getColumnIndexOrThrow(_stmt, "charger_identifier")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSerial: Int = getColumnIndexOrThrow(_stmt, "serial")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfPowerKw: Int = getColumnIndexOrThrow(_stmt, "power_kw")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfChargerType: Int = getColumnIndexOrThrow(_stmt, "charger_type")
        val _columnIndexOfVendor: Int = getColumnIndexOrThrow(_stmt, "vendor")
        val _columnIndexOfKwhPrice: Int = getColumnIndexOrThrow(_stmt, "kwh_price")
        val _columnIndexOfChargerStatus: Int = getColumnIndexOrThrow(_stmt, "charger_status")
        val _columnIndexOfConnectorCount: Int = getColumnIndexOrThrow(_stmt, "connector_count")
        val _columnIndexOfAvailableCount: Int = getColumnIndexOrThrow(_stmt, "available_count")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfLastHeartbeat: Int = getColumnIndexOrThrow(_stmt, "last_heartbeat")
        val _columnIndexOfConnectors: Int = getColumnIndexOrThrow(_stmt, "connectors")
        // An empty table leaves this list empty rather than producing null.
        val _result: MutableList<Charger> = mutableListOf()
        // step moves to the next row and returns false after the last one, which ends the loop.
        while (_stmt.step()) {
          val _item: Charger
          val _tmpChargerId: Int
          // charger_id is read without a NULL check because Charger requires an Int. SQLite
          // returns the value as a Long, and toInt leaves values that were written from an Int
          // unchanged.
          _tmpChargerId = _stmt.getLong(_columnIndexOfChargerId).toInt()
          val _tmpChargerid: String?
          if (_stmt.isNull(_columnIndexOfChargerid)) {
            _tmpChargerid = null
          } else {
            _tmpChargerid = _stmt.getText(_columnIndexOfChargerid)
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpSerial: String?
          if (_stmt.isNull(_columnIndexOfSerial)) {
            _tmpSerial = null
          } else {
            _tmpSerial = _stmt.getText(_columnIndexOfSerial)
          }
          val _tmpAddress: String?
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _tmpAddress = null
          } else {
            _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          }
          val _tmpPowerKw: Float?
          if (_stmt.isNull(_columnIndexOfPowerKw)) {
            _tmpPowerKw = null
          } else {
            // The value is read back as a Double and narrowed to Float, which undoes the widening
            // done by the binders.
            _tmpPowerKw = _stmt.getDouble(_columnIndexOfPowerKw).toFloat()
          }
          val _tmpLatitude: Double?
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmpLatitude = null
          } else {
            _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          }
          val _tmpLongitude: Double?
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmpLongitude = null
          } else {
            _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          }
          val _tmpChargerType: String?
          if (_stmt.isNull(_columnIndexOfChargerType)) {
            _tmpChargerType = null
          } else {
            _tmpChargerType = _stmt.getText(_columnIndexOfChargerType)
          }
          val _tmpVendor: String?
          if (_stmt.isNull(_columnIndexOfVendor)) {
            _tmpVendor = null
          } else {
            _tmpVendor = _stmt.getText(_columnIndexOfVendor)
          }
          val _tmpKwhPrice: Float?
          if (_stmt.isNull(_columnIndexOfKwhPrice)) {
            _tmpKwhPrice = null
          } else {
            _tmpKwhPrice = _stmt.getDouble(_columnIndexOfKwhPrice).toFloat()
          }
          val _tmpChargerStatus: String?
          if (_stmt.isNull(_columnIndexOfChargerStatus)) {
            _tmpChargerStatus = null
          } else {
            _tmpChargerStatus = _stmt.getText(_columnIndexOfChargerStatus)
          }
          val _tmpConnectorCount: Int?
          if (_stmt.isNull(_columnIndexOfConnectorCount)) {
            _tmpConnectorCount = null
          } else {
            _tmpConnectorCount = _stmt.getLong(_columnIndexOfConnectorCount).toInt()
          }
          val _tmpAvailableCount: Int?
          if (_stmt.isNull(_columnIndexOfAvailableCount)) {
            _tmpAvailableCount = null
          } else {
            _tmpAvailableCount = _stmt.getLong(_columnIndexOfAvailableCount).toInt()
          }
          val _tmpIsActive: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfIsActive)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          }
          // Any non-zero integer becomes true and 0 becomes false, so a stored 2 would read as
          // true; NULL stays null.
          _tmpIsActive = _tmp?.let { it != 0 }
          val _tmpLastHeartbeat: String?
          if (_stmt.isNull(_columnIndexOfLastHeartbeat)) {
            _tmpLastHeartbeat = null
          } else {
            _tmpLastHeartbeat = _stmt.getText(_columnIndexOfLastHeartbeat)
          }
          val _tmpConnectors: List<Connector>?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfConnectors)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfConnectors)
          }
          // The raw text, or null for a NULL column, is handed to Converters, and its result
          // becomes the connectors field as is.
          _tmpConnectors = __converters.toConnectorList(_tmp_1)
          // Arguments are passed by position and must follow the order of Charger's constructor.
          _item =
              Charger(_tmpChargerId,_tmpChargerid,_tmpName,_tmpSerial,_tmpAddress,_tmpPowerKw,_tmpLatitude,_tmpLongitude,_tmpChargerType,_tmpVendor,_tmpKwhPrice,_tmpChargerStatus,_tmpConnectorCount,_tmpAvailableCount,_tmpIsActive,_tmpLastHeartbeat,_tmpConnectors)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing the statement only after the list is built works because each value has already
        // been copied out of the statement.
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one charger by key and returns null when no row has that charger_id.
   */
  public override suspend fun getChargerById(chargerId: Int): Charger? {
    val _sql: String = "SELECT * FROM chargers WHERE charger_id = ?"
    // The true, false flags ask for a read-only connection with no transaction, unlike the write
    // methods, which pass false, true.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binds the requested id to the only placeholder; for chargerId 42 the query becomes
        // charger_id = 42.
        _stmt.bindLong(_argIndex, chargerId.toLong())
        val _columnIndexOfChargerId: Int = getColumnIndexOrThrow(_stmt, "charger_id")
        val _columnIndexOfChargerid: Int = getColumnIndexOrThrow(_stmt, "charger_identifier")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSerial: Int = getColumnIndexOrThrow(_stmt, "serial")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfPowerKw: Int = getColumnIndexOrThrow(_stmt, "power_kw")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfChargerType: Int = getColumnIndexOrThrow(_stmt, "charger_type")
        val _columnIndexOfVendor: Int = getColumnIndexOrThrow(_stmt, "vendor")
        val _columnIndexOfKwhPrice: Int = getColumnIndexOrThrow(_stmt, "kwh_price")
        val _columnIndexOfChargerStatus: Int = getColumnIndexOrThrow(_stmt, "charger_status")
        val _columnIndexOfConnectorCount: Int = getColumnIndexOrThrow(_stmt, "connector_count")
        val _columnIndexOfAvailableCount: Int = getColumnIndexOrThrow(_stmt, "available_count")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfLastHeartbeat: Int = getColumnIndexOrThrow(_stmt, "last_heartbeat")
        val _columnIndexOfConnectors: Int = getColumnIndexOrThrow(_stmt, "connectors")
        val _result: Charger?
        if (_stmt.step()) {
          val _tmpChargerId: Int
          _tmpChargerId = _stmt.getLong(_columnIndexOfChargerId).toInt()
          val _tmpChargerid: String?
          if (_stmt.isNull(_columnIndexOfChargerid)) {
            _tmpChargerid = null
          } else {
            _tmpChargerid = _stmt.getText(_columnIndexOfChargerid)
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpSerial: String?
          if (_stmt.isNull(_columnIndexOfSerial)) {
            _tmpSerial = null
          } else {
            _tmpSerial = _stmt.getText(_columnIndexOfSerial)
          }
          val _tmpAddress: String?
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _tmpAddress = null
          } else {
            _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          }
          val _tmpPowerKw: Float?
          if (_stmt.isNull(_columnIndexOfPowerKw)) {
            _tmpPowerKw = null
          } else {
            _tmpPowerKw = _stmt.getDouble(_columnIndexOfPowerKw).toFloat()
          }
          val _tmpLatitude: Double?
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmpLatitude = null
          } else {
            _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          }
          val _tmpLongitude: Double?
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmpLongitude = null
          } else {
            _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          }
          val _tmpChargerType: String?
          if (_stmt.isNull(_columnIndexOfChargerType)) {
            _tmpChargerType = null
          } else {
            _tmpChargerType = _stmt.getText(_columnIndexOfChargerType)
          }
          val _tmpVendor: String?
          if (_stmt.isNull(_columnIndexOfVendor)) {
            _tmpVendor = null
          } else {
            _tmpVendor = _stmt.getText(_columnIndexOfVendor)
          }
          val _tmpKwhPrice: Float?
          if (_stmt.isNull(_columnIndexOfKwhPrice)) {
            _tmpKwhPrice = null
          } else {
            _tmpKwhPrice = _stmt.getDouble(_columnIndexOfKwhPrice).toFloat()
          }
          val _tmpChargerStatus: String?
          if (_stmt.isNull(_columnIndexOfChargerStatus)) {
            _tmpChargerStatus = null
          } else {
            _tmpChargerStatus = _stmt.getText(_columnIndexOfChargerStatus)
          }
          val _tmpConnectorCount: Int?
          if (_stmt.isNull(_columnIndexOfConnectorCount)) {
            _tmpConnectorCount = null
          } else {
            _tmpConnectorCount = _stmt.getLong(_columnIndexOfConnectorCount).toInt()
          }
          val _tmpAvailableCount: Int?
          if (_stmt.isNull(_columnIndexOfAvailableCount)) {
            _tmpAvailableCount = null
          } else {
            _tmpAvailableCount = _stmt.getLong(_columnIndexOfAvailableCount).toInt()
          }
          val _tmpIsActive: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfIsActive)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          }
          _tmpIsActive = _tmp?.let { it != 0 }
          val _tmpLastHeartbeat: String?
          if (_stmt.isNull(_columnIndexOfLastHeartbeat)) {
            _tmpLastHeartbeat = null
          } else {
            _tmpLastHeartbeat = _stmt.getText(_columnIndexOfLastHeartbeat)
          }
          val _tmpConnectors: List<Connector>?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfConnectors)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfConnectors)
          }
          _tmpConnectors = __converters.toConnectorList(_tmp_1)
          _result =
              Charger(_tmpChargerId,_tmpChargerid,_tmpName,_tmpSerial,_tmpAddress,_tmpPowerKw,_tmpLatitude,_tmpLongitude,_tmpChargerType,_tmpVendor,_tmpKwhPrice,_tmpChargerStatus,_tmpConnectorCount,_tmpAvailableCount,_tmpIsActive,_tmpLastHeartbeat,_tmpConnectors)
        } else {
          // No matching row, for example an id that was never inserted, gives null instead of an
          // exception.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same observable query as getAllChargers, limited to active chargers. It refreshes on any
   * change to the chargers table, including changes to inactive rows.
   */
  public override fun getActiveChargers(): LiveData<List<Charger>> {
    // Only rows that store exactly 1 match; rows with 0 or NULL in is_active are left out, which
    // agrees with the binders writing true as 1.
    val _sql: String = "SELECT * FROM chargers WHERE is_active = 1"
    return __db.invalidationTracker.createLiveData(arrayOf("chargers"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfChargerId: Int = getColumnIndexOrThrow(_stmt, "charger_id")
        val _columnIndexOfChargerid: Int = getColumnIndexOrThrow(_stmt, "charger_identifier")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfSerial: Int = getColumnIndexOrThrow(_stmt, "serial")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfPowerKw: Int = getColumnIndexOrThrow(_stmt, "power_kw")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfChargerType: Int = getColumnIndexOrThrow(_stmt, "charger_type")
        val _columnIndexOfVendor: Int = getColumnIndexOrThrow(_stmt, "vendor")
        val _columnIndexOfKwhPrice: Int = getColumnIndexOrThrow(_stmt, "kwh_price")
        val _columnIndexOfChargerStatus: Int = getColumnIndexOrThrow(_stmt, "charger_status")
        val _columnIndexOfConnectorCount: Int = getColumnIndexOrThrow(_stmt, "connector_count")
        val _columnIndexOfAvailableCount: Int = getColumnIndexOrThrow(_stmt, "available_count")
        val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "is_active")
        val _columnIndexOfLastHeartbeat: Int = getColumnIndexOrThrow(_stmt, "last_heartbeat")
        val _columnIndexOfConnectors: Int = getColumnIndexOrThrow(_stmt, "connectors")
        val _result: MutableList<Charger> = mutableListOf()
        while (_stmt.step()) {
          val _item: Charger
          val _tmpChargerId: Int
          _tmpChargerId = _stmt.getLong(_columnIndexOfChargerId).toInt()
          val _tmpChargerid: String?
          if (_stmt.isNull(_columnIndexOfChargerid)) {
            _tmpChargerid = null
          } else {
            _tmpChargerid = _stmt.getText(_columnIndexOfChargerid)
          }
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpSerial: String?
          if (_stmt.isNull(_columnIndexOfSerial)) {
            _tmpSerial = null
          } else {
            _tmpSerial = _stmt.getText(_columnIndexOfSerial)
          }
          val _tmpAddress: String?
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _tmpAddress = null
          } else {
            _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          }
          val _tmpPowerKw: Float?
          if (_stmt.isNull(_columnIndexOfPowerKw)) {
            _tmpPowerKw = null
          } else {
            _tmpPowerKw = _stmt.getDouble(_columnIndexOfPowerKw).toFloat()
          }
          val _tmpLatitude: Double?
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmpLatitude = null
          } else {
            _tmpLatitude = _stmt.getDouble(_columnIndexOfLatitude)
          }
          val _tmpLongitude: Double?
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmpLongitude = null
          } else {
            _tmpLongitude = _stmt.getDouble(_columnIndexOfLongitude)
          }
          val _tmpChargerType: String?
          if (_stmt.isNull(_columnIndexOfChargerType)) {
            _tmpChargerType = null
          } else {
            _tmpChargerType = _stmt.getText(_columnIndexOfChargerType)
          }
          val _tmpVendor: String?
          if (_stmt.isNull(_columnIndexOfVendor)) {
            _tmpVendor = null
          } else {
            _tmpVendor = _stmt.getText(_columnIndexOfVendor)
          }
          val _tmpKwhPrice: Float?
          if (_stmt.isNull(_columnIndexOfKwhPrice)) {
            _tmpKwhPrice = null
          } else {
            _tmpKwhPrice = _stmt.getDouble(_columnIndexOfKwhPrice).toFloat()
          }
          val _tmpChargerStatus: String?
          if (_stmt.isNull(_columnIndexOfChargerStatus)) {
            _tmpChargerStatus = null
          } else {
            _tmpChargerStatus = _stmt.getText(_columnIndexOfChargerStatus)
          }
          val _tmpConnectorCount: Int?
          if (_stmt.isNull(_columnIndexOfConnectorCount)) {
            _tmpConnectorCount = null
          } else {
            _tmpConnectorCount = _stmt.getLong(_columnIndexOfConnectorCount).toInt()
          }
          val _tmpAvailableCount: Int?
          if (_stmt.isNull(_columnIndexOfAvailableCount)) {
            _tmpAvailableCount = null
          } else {
            _tmpAvailableCount = _stmt.getLong(_columnIndexOfAvailableCount).toInt()
          }
          val _tmpIsActive: Boolean?
          val _tmp: Int?
          if (_stmt.isNull(_columnIndexOfIsActive)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(_columnIndexOfIsActive).toInt()
          }
          _tmpIsActive = _tmp?.let { it != 0 }
          val _tmpLastHeartbeat: String?
          if (_stmt.isNull(_columnIndexOfLastHeartbeat)) {
            _tmpLastHeartbeat = null
          } else {
            _tmpLastHeartbeat = _stmt.getText(_columnIndexOfLastHeartbeat)
          }
          val _tmpConnectors: List<Connector>?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfConnectors)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfConnectors)
          }
          _tmpConnectors = __converters.toConnectorList(_tmp_1)
          _item =
              Charger(_tmpChargerId,_tmpChargerid,_tmpName,_tmpSerial,_tmpAddress,_tmpPowerKw,_tmpLatitude,_tmpLongitude,_tmpChargerType,_tmpVendor,_tmpKwhPrice,_tmpChargerStatus,_tmpConnectorCount,_tmpAvailableCount,_tmpIsActive,_tmpLastHeartbeat,_tmpConnectors)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts all rows on a read-only connection without a transaction.
   */
  public override suspend fun getChargerCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM chargers"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) returns one row even for an empty table, so step succeeds and column 0 holds 0
        // in that case. The else branch also gives 0 if no row comes back.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties the table inside a write transaction. Because the chargers table changes, the
   * invalidation tracker re-runs the queries behind getAllChargers and getActiveChargers, and
   * their observers receive an empty list.
   */
  public override suspend fun deleteAllChargers(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM chargers"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // DELETE returns no rows, so a single step runs the statement to completion, and its result
      // is ignored.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Reports no converter classes to be supplied from outside; Converters is instead created
     * directly as __converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
