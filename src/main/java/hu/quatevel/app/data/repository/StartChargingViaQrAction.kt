/*
 * Starts a charging session from a scanned QR code by matching the scanned serial and connector
 * number against the charger list that the repository fetches. It then calls the repository's
 * startCharging with the stored RFID tag. invoke runs fixed steps in order: fetch chargers, match
 * the charger, match the connector, check its status, read the tag, then start charging. Each
 * failed step logs the reason and returns Result.failure with a Hungarian message, so later steps
 * never run. The scanned values are constructor arguments, so each scan needs its own instance.
 */
package hu.quatevel.app.data.repository

import android.util.Log

import hu.quatevel.app.data.model.StartChargingResponse

private const val TAG = "ChargingRepository"

/**
 * connector is compared with each connector's connectorNumber, while the id sent to the server is
 * the matched connector's connectorId.
 */
internal class StartChargingViaQrAction(
    private val repository: ChargingRepository,
    private val serial: String,
    private val connector: Int
) {
    /**
     * Calling the instance like a function runs all steps; thrown exceptions are turned into
     * Result.failure instead of escaping.
     */
    suspend operator fun invoke(): Result<StartChargingResponse> {
        try {
            Log.d(TAG, "startChargingViaQR: ==========================================")
            Log.d(TAG, "startChargingViaQR: 📱 QR CODE CHARGING START REQUEST")
            Log.d(TAG, "startChargingViaQR: 🔍 Beolvasott QR kód serial: '$serial'")
            Log.d(TAG, "startChargingViaQR: 🔍 Connector szám: $connector")

            // 1. Töltők lekérése, hogy megtaláljuk a töltőt serial alapján
            Log.d(TAG, "startChargingViaQR: Step 1 - Töltők lekérése a szerverről...")
            val chargersResult = repository.getChargers()

            if (chargersResult.isFailure) {
                // A failure whose exception has no message is reported as "Unknown error".
                val error = chargersResult.exceptionOrNull()?.message ?: "Unknown error"
                Log.e(TAG, "startChargingViaQR: ❌ Töltők lekérése sikertelen: $error")
                Log.d(TAG, "startChargingViaQR: ==========================================")
                return Result.failure(Exception("Töltők lekérése sikertelen: $error"))
            }

            // This runs only after success, so the empty-list fallback covers a null payload; an
            // empty list then finds no charger and fails as "not found".
            val chargers = chargersResult.getOrNull() ?: emptyList()
            Log.d(TAG, "startChargingViaQR: ✅ ${chargers.size} töltő lekérve a szerverről")

            // Logoljunk minden töltőt
            chargers.forEachIndexed { index, charger ->
                Log.d(
                    TAG,
                    "startChargingViaQR:   [$index] name='${charger.name}', serial='${charger.serial}', chargerid='${charger.chargerid}'"
                )
            }

            // Töltő keresése - próbáljuk meg több módon is a serial alapján
            val charger = chargers.find { c ->
                val matches = c.serial == serial ||
                        c.name == serial ||
                        c.chargerid == serial ||
                        c.serial.equals(serial, ignoreCase = true) ||
                        c.name.equals(serial, ignoreCase = true) ||
                        c.chargerid.equals(serial, ignoreCase = true)
                // The predicate tries serial, name and chargerid, each exactly and ignoring case,
                // and find keeps the first charger in list order that matches any of them; for
                // example, scanned "ab12" matches a charger whose serial is "AB12", and if an
                // earlier charger's name also equals "ab12", that earlier charger is chosen.
                if (matches) {
                    Log.d(TAG, "startChargingViaQR: 🎯 MATCH FOUND! Töltő: '${c.name}'")
                }
                matches
            }

            // No match among any of the fields ends the flow here, after every available charger
            // has been logged for comparison.
            if (charger == null) {
                Log.e(TAG, "startChargingViaQR: ❌ TÖLTŐ NEM TALÁLHATÓ!")
                Log.e(TAG, "startChargingViaQR: Keresett serial: '$serial'")
                Log.d(TAG, "startChargingViaQR: Elérhető töltők:")
                chargers.forEach { c ->
                    Log.d(
                        TAG,
                        "startChargingViaQR:   - name='${c.name}' serial='${c.serial}' chargerid='${c.chargerid}'"
                    )
                }
                Log.d(TAG, "startChargingViaQR: ==========================================")
                return Result.failure(Exception("Töltő nem található: $serial"))
            }

            Log.d(TAG, "startChargingViaQR: ✅ Töltő megtalálva!")
            Log.d(TAG, "startChargingViaQR:    Name: ${charger.name}")
            Log.d(TAG, "startChargingViaQR:    ID: ${charger.chargerId}")
            Log.d(TAG, "startChargingViaQR:    Connectors: ${charger.connectors?.size ?: 0}")

            // 2. Connector keresése a megadott number alapján (QR kódból)
            Log.d(
                TAG,
                "startChargingViaQR: Step 2 - Csatlakozó #$connector keresése..."
            )

            charger.connectors?.forEachIndexed { index, conn ->
                Log.d(
                    TAG,
                    "startChargingViaQR:   [$index] connectorId=${conn.connectorId}, number=${conn.connectorNumber}, status=${conn.status}"
                )
            }

            // A null connectors list gives null here as well, so a charger with no connector data
            // fails the same way as an unknown number.
            val connectorObj = charger.connectors?.find { it.connectorNumber == connector }

            if (connectorObj == null) {
                Log.e(
                    TAG,
                    "startChargingViaQR: ❌ Csatlakozó #$connector nem található a töltőn!"
                )
                Log.d(
                    TAG,
                    "startChargingViaQR: Elérhető csatlakozók: ${charger.connectors?.map { "ID=${it.connectorId}, Number=${it.connectorNumber}" }}"
                )
                Log.d(TAG, "startChargingViaQR: ==========================================")
                return Result.failure(Exception("Csatlakozó #$connector nem található"))
            }

            val connectorId = connectorObj.connectorId
            Log.d(TAG, "startChargingViaQR: ✅ Csatlakozó megtalálva!")
            Log.d(TAG, "startChargingViaQR:    ConnectorId: $connectorId")
            Log.d(TAG, "startChargingViaQR:    Number: $connector")
            Log.d(TAG, "startChargingViaQR:    Status: ${connectorObj.status}")

            // 3. Connector állapot ellenőrzése - Available vagy Preparing is OK
            val isAvailable = connectorObj.status?.equals("Available", ignoreCase = true) == true
            // The comparison with true turns a null status into false, so a null status fails both
            // checks; "available" or "PREPARING" passes, while "Charging" or null is rejected
            // below.
            val isPreparing = connectorObj.status?.equals("Preparing", ignoreCase = true) == true

            Log.d(TAG, "startChargingViaQR: Step 3 - Csatlakozó állapot ellenőrzése...")
            Log.d(TAG, "startChargingViaQR:    isAvailable: $isAvailable")
            Log.d(TAG, "startChargingViaQR:    isPreparing: $isPreparing")

            if (!isAvailable && !isPreparing) {
                Log.e(
                    TAG,
                    "startChargingViaQR: ❌ Csatlakozó nem elérhető! Állapot: ${connectorObj.status}"
                )
                Log.d(TAG, "startChargingViaQR: ==========================================")
                return Result.failure(Exception("Csatlakozó nem elérhető: ${connectorObj.status}"))
            }

            // 4. RFID tag lekérése
            Log.d(TAG, "startChargingViaQR: Step 4 - RFID tag lekérése...")
            // The tag comes from stored preferences rather than from the QR code, so a missing or
            // blank tag stops the flow with a request to log in again.
            val userRfidTag = repository.preferencesManager.rfidTag
            if (userRfidTag.isNullOrBlank()) {
                Log.e(TAG, "startChargingViaQR: ❌ RFID tag nem található!")
                Log.d(TAG, "startChargingViaQR: ==========================================")
                return Result.failure(Exception("RFID tag hiányzik. Kérlek jelentkezz be újra."))
            }
            // The tag value is masked in every log line and only its presence is reported.
            Log.d(TAG, "startChargingViaQR: ✅ RFID tag: ***")

            // 5. Töltés indítása a normál API végponton
            Log.d(TAG, "startChargingViaQR: Step 5 - Töltés indítása normál API végponton...")
            Log.d(TAG, "startChargingViaQR: 📤 API kérés:")
            // These lines only log a description of the request; the call itself receives just
            // connectorId and the tag.
            Log.d(TAG, "startChargingViaQR:    URL: POST /api/start_charging.php")
            Log.d(TAG, "startChargingViaQR:    connectorId: $connectorId")
            Log.d(TAG, "startChargingViaQR:    rfidTag: ***")
            Log.d(TAG, "startChargingViaQR:    mobile: 1")

            // After the isNullOrBlank check, userRfidTag is smart-cast to a non-null value here.
            val chargingResult = repository.startCharging(connectorId, userRfidTag)

            // Success or failure only changes what is logged; the repository's Result is returned
            // unchanged either way.
            if (chargingResult.isSuccess) {
                val response = chargingResult.getOrNull()
                Log.d(TAG, "startChargingViaQR: ✅ SIKER!")
                Log.d(TAG, "startChargingViaQR:    TransactionId: ${response?.transactionId}")
                Log.d(TAG, "startChargingViaQR:    Message: ${response?.message}")
                Log.d(TAG, "startChargingViaQR: ==========================================")
            } else {
                val error = chargingResult.exceptionOrNull()?.message ?: "Unknown error"
                Log.e(TAG, "startChargingViaQR: ❌ HIBA!")
                Log.e(TAG, "startChargingViaQR:    Error: $error")
                Log.d(TAG, "startChargingViaQR: ==========================================")
            }

            return chargingResult

        } catch (e: Exception) {
            // CancellationException is a subclass of Exception, so a cancellation during either
            // suspend call is also caught here and returned as a failure.
            Log.e(TAG, "startChargingViaQR: ❌ KIVÉTEL: ${e.javaClass.simpleName}", e)
            Log.e(TAG, "startChargingViaQR:    Message: ${e.message}")
            Log.e(TAG, "startChargingViaQR:    StackTrace: ${e.stackTraceToString()}")
            Log.d(TAG, "startChargingViaQR: ==========================================")
            return Result.failure(e)
        }
    }
}
