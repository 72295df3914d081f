/*
 * Drives the charger detail screen: it loads one charger, keeps its details and connector states
 * fresh with two repeating loops, and runs the start and stop flows for a charging session through
 * the repository. Starting goes through a check of the user's active session, then a start
 * command, then a loop that waits up to 180 seconds for a transaction to appear, and then a
 * five-second data loop that also runs the ongoing notification service. The in-memory
 * transaction, connector and charger IDs are shared by these flows and by the top-level resume
 * routine, which fills or clears them after each successful detail load. Stopping reads those IDs,
 * falls back to the active-session API when one is missing, and clears them once the server
 * accepts the stop. Results reach the screen through pairs of private or internal MutableLiveData
 * and public LiveData, written from coroutines on viewModelScope.
 */
package hu.quatevel.app.ui.charger

import android.app.Application
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import hu.quatevel.app.data.local.PreferencesManager
import hu.quatevel.app.data.model.Charger
import hu.quatevel.app.data.model.ChargingDataResponse
import hu.quatevel.app.data.model.Connector
import hu.quatevel.app.data.model.UserActiveChargingResponse
import hu.quatevel.app.data.repository.ChargingRepository
import hu.quatevel.app.service.ChargingNotificationService
import hu.quatevel.app.utils.ChargingCompletionNotifier
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * ViewModel for Charger Detail screen
 */
@HiltViewModel
class ChargerViewModel @Inject constructor(
    private val application: Application,
    internal val chargingRepository: ChargingRepository,
    private val preferencesManager: PreferencesManager
) : ViewModel() {

    /**
     * Timing constants; the wait-for-transaction loop does not use them and waits its own fixed 6
     * seconds per attempt.
     */
    companion object {
        private const val TAG = "ChargerViewModel"
        /**
         * Period of both the charging-data loop and the connector-state loop, counted after each
         * round finishes.
         */
        private const val POLL_INTERVAL_MS = 5000L      // 5 seconds
        /**
         * Serves as the first wait before any refresh, the wait between refreshes, and the pause
         * after a loop exception.
         */
        private const val REFRESH_INTERVAL_MS = 10000L  // 10 seconds for charger details
    }

    // ========== OBSERVABLE STATE ==========

    private val _chargerDetails = MutableLiveData<Charger?>()
    /**
     * Written by the initial load and the 10-second refresh, which both set the whole object, and
     * by the connector loop, which posts a copy with new connectors and online flag; observers see
     * whichever wrote last.
     */
    val chargerDetails: LiveData<Charger?> = _chargerDetails

    private val _isLoading = MutableLiveData<Boolean>()
    /**
     * Set true at the start of the load, start and stop flows and false at their end; overlapping
     * flows share this one flag, so the first to finish turns it off.
     */
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * Internal so the top-level resume routine can reach it; carries user-facing messages,
     * including an informational one when an existing session is resumed, and null clears it.
     */
    internal val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    internal val _chargingStarted = MutableLiveData<Boolean>()
    /**
     * True after a start command is accepted or a same-connector session is resumed; false when
     * the start is refused by the pre-check or the start command fails.
     */
    val chargingStarted: LiveData<Boolean> = _chargingStarted

    private val _chargingStopped = MutableLiveData<Boolean>()
    /**
     * True after the server accepts a stop, false after a stop request fails; a stop aborted by
     * validation writes neither.
     */
    val chargingStopped: LiveData<Boolean> = _chargingStopped

    internal val _waitingForChargingData = MutableLiveData<Boolean>()
    /**
     * True from a start attempt until the data loop sees its first active session, a stop
     * succeeds, three non-server errors occur in a row, or clearWaitingState runs.
     */
    val waitingForChargingData: LiveData<Boolean> = _waitingForChargingData

    internal val _chargingData = MutableLiveData<ChargingDataResponse?>()
    /**
     * Holds the transaction data fetched by the data loop; set to null when a poll finds no
     * session, after a successful stop, and when the resume routine clears state.
     */
    val chargingData: LiveData<ChargingDataResponse?> = _chargingData

    // ========== INTERNAL STATE ==========

    internal var pollingJob: Job? = null
    /**
     * Separate from pollingJob, so connector polling keeps running while charging loops start and
     * stop.
     */
    private var connectorPollingJob: Job? = null
    /**
     * Kept as the server's string; stopCharging parses it to Int, so a non-numeric value blocks
     * the stop while still letting polling restart.
     */
    internal var currentTransactionId: String? = null
    /**
     * Written by every start, resume and data-loop round, but stopCharging takes the connector
     * from its parameter rather than from here.
     */
    internal var currentConnectorId: Int? = null
    /**
     * Needed with the transaction ID for a stop; a start response may set it to null, which
     * triggers the active-session fallback in stopCharging.
     */
    internal var currentChargerId: Int? = null
    /**
     * Held so a new load or onCleared can cancel the previous refresh loop before another starts.
     */
    private var refreshJob: Job? = null
    /**
     * Guard for the refresh loop: that loop keeps running only while this equals the ID it was
     * started with, and onCleared resets it to null.
     */
    private var currentLoadedChargerId: Int? = null



    /**
     * Loads the charger details and starts the refresh and polling loops
     */
    fun loadChargerDetails(chargerId: Int) {
        // Each call launches its own coroutine; a second load replaces the refresh and connector
        // loops because each start function cancels its predecessor first.
        viewModelScope.launch {
            _isLoading.value = true

            Log.d(TAG, "loadChargerDetails: Fetching details for charger ID: $chargerId")

            // Only a successful fetch starts the loops and the resume check; a failure leaves any
            // loops from an earlier load running.
            chargingRepository.getChargerDetails(chargerId).onSuccess { charger ->
                Log.d(TAG, "loadChargerDetails: SUCCESS - ${charger.name}")

                _chargerDetails.value = charger
                _error.value = null
                // Must be set before the refresh starts, because that loop re-checks this ID on
                // every round and would exit at once on a mismatch.
                currentLoadedChargerId = chargerId

                // Start auto-refresh for charger details
                startChargerDetailsRefresh(chargerId)
                // Connector polling fetches at once, while the detail refresh waits 10 seconds,
                // since the details were just loaded.
                startConnectorPolling(chargerId)
                // Check if there's active charging for this charger
                checkAndResumeActiveCharging(chargerId)
            }.onFailure { e ->
                Log.e(TAG, "loadChargerDetails: FAILED - ${e.message}", e)
                // The message includes the exception text; details become null so the screen does
                // not keep showing a charger that failed to load.
                _error.value = "Töltő adatok betöltése sikertelen: ${e.message}"
                _chargerDetails.value = null
            }
            // Reached after either branch, since the result handlers run inline in this coroutine
            // before it continues.
            _isLoading.value = false
        }
    }

    /**
     * Auto-refresh charger details every 10 seconds while this charger stays loaded
     */
    private fun startChargerDetailsRefresh(chargerId: Int) {
        // Cancel existing refresh job
        stopChargerDetailsRefresh()

        Log.d(TAG, "startChargerDetailsRefresh: Starting auto-refresh for charger $chargerId")

        // Stored so stopChargerDetailsRefresh can cancel it on the next load or in onCleared.
        refreshJob = viewModelScope.launch {
            // Wait for initial REFRESH_INTERVAL before first refresh
            // (loadChargerDetails already loaded initial data)
            delay(REFRESH_INTERVAL_MS)

            // Ends on cancellation or when another charger ID, or null from onCleared, is loaded;
            // a failed fetch is only logged and retried after the next 10-second wait.
            while (isActive && currentLoadedChargerId == chargerId) {
                try {
                    Log.d(TAG, "Auto-refreshing charger details for charger $chargerId")

                    // Replaces the whole charger object, so connector data the connector loop
                    // posted in between is overwritten by this response's connectors.
                    chargingRepository.getChargerDetails(chargerId).onSuccess { charger ->
                        Log.d(TAG, "Auto-refresh SUCCESS - ${charger.name}")
                        _chargerDetails.value = charger
                    }.onFailure { e ->
                        Log.e(TAG, "Auto-refresh FAILED: ${e.message}")
                        // Don't overwrite existing data on failure - just log
                    }

                    // Wait for next refresh interval
                    delay(REFRESH_INTERVAL_MS)

                } catch (e: Exception) {
                    // A cancellation raised inside try lands here; the delay below then throws
                    // again because the job is cancelled, which ends the loop.
                    if (e is CancellationException) {
                        Log.d(TAG, "Auto-refresh cancelled (normal shutdown)")
                    } else {
                        Log.e(TAG, "Error in refresh loop: ${e.message}", e)
                    }
                    // Wait a bit before retry
                    delay(REFRESH_INTERVAL_MS)
                }
            }
        }
    }

    /**
     * Stop auto-refresh
     */
    private fun stopChargerDetailsRefresh() {
        // Cancelling is enough to stop the loop; the null lets a later start see no job to cancel.
        refreshJob?.cancel()
        refreshJob = null
        Log.d(TAG, "stopChargerDetailsRefresh: Auto-refresh stopped")
    }




    private fun checkAndResumeActiveCharging(chargerId: Int) {
        viewModelScope.launch {
            // Runs in its own coroutine so loadChargerDetails finishes without waiting for it; the
            // routine is top-level and works on this instance's internal fields.
            checkAndResumeActiveChargingRoutine(chargerId, this@ChargerViewModel)
        }
    }

    /**
     * Start charging, after a pre-check for active sessions
     */
    fun startCharging(connectorId: Int) {
        // The pre-check has three outcomes: refuse when a real session runs on another connector,
        // resume when it runs on this connector, otherwise send a new start command.
        viewModelScope.launch {
        // Pre-check before starting - different connector protection
            Log.d(TAG, "startCharging: Pre-check for existing active session")

            // If the check itself fails, the start proceeds anyway through the failure handler
            // below.
            chargingRepository.getUserActiveCharging().onSuccess { active ->
                if (active.hasActive && active.charging != null) {
                    val charging = active.charging

                    // GHOST SESSION DETECTION: Check if session has realistic data
                    val hasPower = charging.powerKw > 0.01f
                    // Thresholds: power 0 kW and energy 0 kWh after 300 s is a ghost, while the
                    // same readings after 90 s, or any power above 0.01 kW, count as a real
                    // session.
                    val hasEnergy = charging.energyKwh > 0.001f
                    val isLongSession = charging.durationSeconds > 120  // > 2 minutes

                    // Ghost session indicators:
                    // - No power AND no energy AND running for 2+ minutes = ghost
                    val isGhostSession = !hasPower && !hasEnergy && isLongSession

                    if (isGhostSession) {
                        Log.w(TAG, "startCharging: Ghost session detected (no power/energy and old) - ignoring and allowing new start")
                        Log.d(TAG, "startCharging: Ghost session details - Power: ${charging.powerKw} kW, Energy: ${charging.energyKwh} kWh, Duration: ${charging.durationSeconds}s")
                        // DON'T show error - just proceed to allow new charging
                    } else {
                        Log.w(TAG, "startCharging: VALID active session found - Power: ${charging.powerKw} kW, Energy: ${charging.energyKwh} kWh")

                        // Check if on DIFFERENT connector
                        if (charging.connectorId != connectorId) {
                            // Only connector IDs are compared here, not charger IDs.
                            Log.e(TAG, "startCharging: Different connector - cannot start new session")
                            _error.value = "Már van aktív töltésed a(z) ${charging.chargerName ?: "másik"} töltőn!\nElőször azt kell leállítanod."
                            _chargingStarted.value = false
                            // Returns from the launch, so proceedWithStartCharging is skipped and
                            // no start command is sent.
                            return@launch
                        }

                        // Same connector - resume the existing session
                        Log.d(TAG, "startCharging: Same connector - resuming existing session")
                        // The error LiveData carries this informational message too, so the screen
                        // shows it the same way as a failure.
                        _error.value = "Már folyamatban van töltés ezen a töltőn. Folytatjuk..."

                        // Just restore the state without calling repository
                        currentTransactionId = charging.transactionId
                        currentConnectorId = charging.connectorId
                        currentChargerId = charging.chargerId
                        // postValue delivers later on the main thread, unlike the value writes
                        // around it, which take effect at once.
                        _activeConnectorId.postValue(charging.connectorId)

                        _chargingStarted.value = true
                        // Goes straight to the data loop since the transaction ID is already
                        // known, skipping the wait-for-transaction loop.
                        startChargingDataPolling(charging.transactionId)
                        return@launch
                    }
                }

                // No active session or ghost session - proceed with normal start
                Log.d(TAG, "startCharging: No active session found, proceeding")
                // Reached when there is no session or only a ghost; the ghost is left as it is on
                // the server and a new start command is sent.
                proceedWithStartCharging(connectorId)

            }.onFailure { e ->
                Log.e(TAG, "startCharging: Failed to check active session - ${e.message}, proceeding anyway")
                proceedWithStartCharging(connectorId)
            }
        }
    }

    /**
     * Internal: Actually perform the start
     */
    private suspend fun proceedWithStartCharging(connectorId: Int) {
        // A suspending function run only from startCharging's coroutine on the main dispatcher, so
        // it writes LiveData through value directly.
        _isLoading.value = true
        _waitingForChargingData.value = true

        Log.d(TAG, "proceedWithStartCharging: Reading RFID from preferences...")
        // A null or blank tag aborts before any network call and resets both flags set above, so
        // the screen does not stay in a loading or waiting state.
        val rfidTag = preferencesManager.rfidTag
        Log.d(TAG, "proceedWithStartCharging: RFID read from preferences, present: ${!rfidTag.isNullOrBlank()}")

        if (rfidTag.isNullOrBlank()) {
            Log.e(TAG, "proceedWithStartCharging: RFID tag not found in preferences!")
            Log.e(TAG, "proceedWithStartCharging: This means either:")
            Log.e(TAG, "proceedWithStartCharging:   1. API did not return rfidTag/rfid_tag field")
            Log.e(TAG, "proceedWithStartCharging:   2. Login did not save it to preferences")
            Log.e(TAG, "proceedWithStartCharging:   3. User needs to log out and log in again")
            _error.value = "RFID tag hiányzik. Kérlek jelentkezz be újra."
            _isLoading.value = false
            _waitingForChargingData.value = false
            return
        }

        Log.d(TAG, "proceedWithStartCharging: Connector ID: $connectorId")

        // Success here only means the server accepted the command; the transaction ID comes later
        // from the wait loop.
        chargingRepository.startCharging(connectorId, rfidTag).onSuccess { response ->
            Log.d(TAG, "proceedWithStartCharging: ✅ START COMMAND ACCEPTED by backend")
            Log.d(TAG, "proceedWithStartCharging: Response details - success=${response.success}, message=${response.message}")
            Log.d(TAG, "proceedWithStartCharging: Connector ID: ${response.connectorId}, Charger ID: ${response.chargerId}")

            // Store charger and connector info
            currentConnectorId = response.connectorId ?: connectorId
            // The connector ID from the response wins over the requested one, but the charger ID
            // is taken from the response even when it is null.
            currentChargerId = response.chargerId

            // POST connector ID so observers get notified
            _activeConnectorId.postValue(response.connectorId ?: connectorId)

            _chargingStarted.value = true
            _waitingForChargingData.value = true
            _error.value = null

            // Command success does NOT mean transaction started yet
            Log.d(TAG, "proceedWithStartCharging: ⏳ Waiting for charger to start transaction...")

            // Start polling for active charging to catch when transaction actually begins
            Log.d(TAG, "proceedWithStartCharging: Starting active charging polling to catch transaction ID...")
            // Passes the requested connectorId, not the response's, so the wait loop matches
            // sessions against the connector the user chose.
            startWaitingForTransactionId(connectorId)

        }.onFailure { e ->
            Log.e(TAG, "proceedWithStartCharging: FAILED - ${e.message}", e)
            val errorMessage = "Töltés indítása sikertelen: ${e.message}"
            _error.value = errorMessage
            // Both flags go false so the screen leaves its starting and waiting states; the
            // connector is freed through the post below.
            _chargingStarted.value = false
            _waitingForChargingData.value = false
            // CLEAR connector state on failure
            _activeConnectorId.postValue(null)
        }

        // Runs after either branch; after a success the waiting flag stays true while the wait
        // loop runs.
        _isLoading.value = false
    }

    /**
     * Poll for active charging to catch transaction ID once it appears
     */
    private fun startWaitingForTransactionId(connectorId: Int) {
        // Cancels any previous wait or data loop, since both share pollingJob, and stops the
        // ongoing notification service.
        stopChargingDataPolling()

        Log.d(TAG, "startWaitingForTransactionId: Polling for transaction ID on connector $connectorId")

        var attempts = 0
        // With a 6-second wait before each attempt, the first check happens at 6 s and the
        // thirtieth at 180 s.
        val maxAttempts = 30  // 3 minutes with 6-second intervals

        pollingJob = viewModelScope.launch {
            // Counts server-error responses in a row; a successful response resets it to 0, so
            // 500, 500, success, 500 ends at 1, while other errors leave it unchanged.
            var serverFailureCount = 0  // Track consecutive server failures

            while (isActive && attempts < maxAttempts) {
                delay(6000)  // 6 seconds between checks
                attempts++

                Log.d(TAG, "startWaitingForTransactionId: Checking active charging (attempt $attempts/$maxAttempts)...")
                // Re-posted every attempt to keep the waiting animation on, even if something else
                // turned it off.
                _waitingForChargingData.postValue(true)

                chargingRepository.getUserActiveCharging().onSuccess { active ->
                    serverFailureCount = 0  // Reset failure count on success

                    if (active.hasActive && active.charging != null) {
                        val charging = active.charging
                        Log.d(TAG, "startWaitingForTransactionId: Active found - connector=${charging.connectorId}, expected=$connectorId")

                        // Check if this is our connector
                        if (charging.connectorId == connectorId) {
                            // Only a session on the requested connector ends the wait; a session
                            // on another connector keeps the loop polling.
                            val txId = charging.transactionId
                            Log.d(TAG, "startWaitingForTransactionId: ✅✅✅ FOUND OUR TRANSACTION: $txId ✅✅✅")

                            // Save transaction ID
                            currentTransactionId = txId
                            currentConnectorId = charging.connectorId
                            currentChargerId = charging.chargerId

                            // Stop this polling
                            stopChargingDataPolling()

                            // Start the data polling loop (every 5 sec)
                            startChargingDataPolling(txId)
                            // stopChargingDataPolling above cancelled this very job and
                            // startChargingDataPolling replaced pollingJob; returning ends this
                            // coroutine before its next delay would throw.
                            return@launch
                        }
                    }

                    Log.d(TAG, "startWaitingForTransactionId: Not active yet, continuing poll...")
                }.onFailure { e ->
                    val errorMsg = e.message ?: "unknown"

                    // Distinguish between server errors (500) and other errors
                    if (errorMsg.contains("500") ||
                        errorMsg.contains("internal server error", ignoreCase = true)
                    ) {
                        // A failure counts as a server error when its message contains 500 or the
                        // phrase internal server error in any case; all others are only logged.
                        serverFailureCount++

                        if (serverFailureCount == 3) {
                            // Warns once, on exactly the third server error in a row.
                            Log.w(TAG, "startWaitingForTransactionId: ⚠️ Active Charging API returning 500 (known server issue)")
                        }

                        Log.d(TAG, "startWaitingForTransactionId: Active Charging API error (${serverFailureCount}x 500), but charging IS working. Continuing poll...")
                    } else {
                        // Other errors (404, timeout, etc)
                        Log.e(TAG, "startWaitingForTransactionId: Error checking active charging: ${e.message}")
                    }
                }
            }

            // True only after all 30 attempts passed without a match; a match returns earlier, and
            // cancellation ends the coroutine before this point.
            if (attempts >= maxAttempts) {
                Log.e(TAG, "startWaitingForTransactionId: ❌ Timeout - transaction ID not appearing after ${maxAttempts * 6} seconds")

                // Ten or more server errors in a row at the end only log; the flags and IDs stay
                // as they are.
                if (serverFailureCount >= 10) {
                    // Consistent 500s - the Active Charging API can't confirm the transaction
                    Log.w(TAG, "startWaitingForTransactionId: Server consistently returning 500 → Active Charging API is down")
                    Log.w(TAG, "startWaitingForTransactionId: Transaction started fine (check ChargIT A-box), but we can't poll status")
                    Log.w(TAG, "startWaitingForTransactionId: User can still stop charging from charger if needed - charging isn't stuck")
                } else {
                    // Timeout - server responding but transaction not appearing yet
                    Log.w(TAG, "startWaitingForTransactionId: Server responded (not 500) but transaction ID didn't appear after ${maxAttempts * 6} seconds")
                    Log.w(TAG, "startWaitingForTransactionId: In urban areas, transaction can take 2-5 minutes to start. Check ChargIT A-box to verify.")

                    // Set waiting flag to TRUE so user sees animation
                    _waitingForChargingData.postValue(true)

                    // This branch keeps the waiting flag on and posts a message instead of an
                    // outright failure; no further polling follows, so the flag stays on until
                    // clearWaitingState, a stop or a later data loop turns it off.
                    _error.postValue("To ltés indítása lehet, hogy hosszabb ideig tart a szerver válaszánál.\n" +
                        "ℹ️ Ellenőrizd a töltő állapotát – ha már jelzi, hogy dolgozik, a töltés elindult.")
                }
            }
        }
    }

    /**
     * Start polling for active charging data and start the notification service
     *
     * @param transactionId Active transaction ID
     */
    internal fun startChargingDataPolling(transactionId: String) {
        // Stop any existing polling AND service first
        stopChargingDataPolling()

        Log.d(TAG, "startChargingDataPolling: Starting for transaction $transactionId")

        // The name comes from whatever details are loaded at this moment, else a default label.
        val chargerName = _chargerDetails.value?.name ?: "Töltő"
        // Started here and stopped by stopChargingDataPolling and by a successful stop; onCleared
        // leaves it running.
        ChargingNotificationService.start(
            application,
            transactionId,
            chargerName
        )
        Log.d(TAG, "startChargingDataPolling: ✅ Notification service started")

        // Shares pollingJob with the wait loop, so only one of the two runs at a time.
        pollingJob = viewModelScope.launch {
            var consecutiveErrors = 0
            val maxConsecutiveErrors = 3

            // The first fetch comes 5 seconds after the start, not at once.
            while (isActive) {
                delay(POLL_INTERVAL_MS)  // Every 5 seconds

                // Follows the user's active session as the server reports it each round; the
                // transactionId parameter only feeds the notification service.
                chargingRepository.getUserActiveCharging().onSuccess { active: UserActiveChargingResponse ->
                    consecutiveErrors = 0  // Reset on success

                    if (active.hasActive && active.charging != null) {
                        val charging = active.charging

                        // First data arrived - turn the waiting flag off so UI shows real data
                        if (_waitingForChargingData.value == true) {
                            // Turned off on the first poll that finds a session, before the data
                            // fetch below returns; postValue means the main thread may read true
                            // once more.
                            _waitingForChargingData.postValue(false)
                        }

                        // Post the transaction's charging data (the type the LiveData holds;
                        // the live card needs its ampere, voltage and price fields)
                        chargingRepository.getChargingData(charging.transactionId).onSuccess { data ->
                            _chargingData.postValue(data)
                        }

                        // Save charging data for stop API and notifications
                        currentTransactionId = charging.transactionId
                        // IDs are refreshed every round with a session, so stopCharging uses the
                        // values of the latest successful poll.
                        currentConnectorId = charging.connectorId
                        currentChargerId = charging.chargerId
                    } else {
                        // No active charging found
                        Log.d(TAG, "startChargingDataPolling: No active charging on this poll")

                        // Post null to LiveData to clear any old data, and free the connector's button
                        _chargingData.postValue(null)
                        // A poll without a session clears the data and frees the connector, but
                        // the loop keeps running and picks up any later session.
                        _activeConnectorId.postValue(null)
                    }
                }.onFailure { e ->
                    val errorMsg = e.message ?: "unknown"

                    // Server errors neither count nor reset the counter, so network error, 500,
                    // network error, network error reaches 3.
                    if (errorMsg.contains("500") || errorMsg.contains("Internal Server Error", ignoreCase = true)) {
                        // 500 = probably charger is still initializing transaction;
                        // server errors don't count as consecutive errors
                    } else {
                        // Other errors (network, parse, etc)
                        consecutiveErrors++

                        if (consecutiveErrors >= maxConsecutiveErrors) {
                            // After 3 non-server errors in a row the waiting flag goes off; the
                            // loop continues and a later success resets the count.
                            _waitingForChargingData.postValue(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Stop polling and the notification service
     */
    private fun stopChargingDataPolling() {
        // Cancels whichever loop currently holds pollingJob, wait or data.
        pollingJob?.cancel()
        pollingJob = null

        // Always stop the notification service too
        ChargingNotificationService.stop(application)
        Log.d(TAG, "stopChargingDataPolling: Polling stopped and notification service stopped")
    }

    /**
     * Stops charging on the given connector, falling back to the active charging API
     * when the transaction info is missing in memory
     *
     * @param connectorId Connector ID to stop
     */
    fun stopCharging(connectorId: Int) {
        // The stop runs in one coroutine: stop polling, fill missing IDs, validate, send the stop,
        // then reset state or restart polling.
        viewModelScope.launch {
            _isLoading.value = true

            // Log everything we have at start
            Log.d(TAG, "stopCharging: ==========================================")
            Log.d(TAG, "stopCharging: Connector ID: $connectorId")
            Log.d(TAG, "stopCharging: Stored Transaction ID: '$currentTransactionId'")
            Log.d(TAG, "stopCharging: Stored Charger ID: $currentChargerId")

            // Stop polling while stop request is in flight
            stopChargingDataPolling()
            // Stopping first also keeps a data round from rewriting the IDs between the fallback
            // below and the stop call, and it stops the ongoing notification service.
            Log.d(TAG, "stopCharging: ⏸️ Polling stopped to prevent data corruption during stop command")

            // If chargerId or transactionId is missing, fetch from active charging
            if (currentTransactionId == null || currentChargerId == null) {
                // The fallback runs only when either ID is missing, and it fills both only when
                // the active session is on the requested connector.
                Log.w(TAG, "stopCharging: ⚠️ Missing transaction info in memory, querying API...")

                chargingRepository.getUserActiveCharging().onSuccess { active ->
                    Log.d(TAG, "stopCharging: API response - success=${active.success}, hasActive=${active.hasActive}")

                    if (active.hasActive && active.charging != null) {
                        val charging = active.charging

                        Log.d(TAG, "stopCharging: Active charging found:")
                        Log.d(TAG, "stopCharging:   - Transaction ID: ${charging.transactionId}")
                        Log.d(TAG, "stopCharging:   - Charger ID: ${charging.chargerId}")
                        Log.d(TAG, "stopCharging:   - Connector ID: ${charging.connectorId}")

                        // Fallback: Use active charging data if connector matches
                        if (charging.connectorId == connectorId) {
                            // Both are overwritten together, even if one of them was already set
                            // in memory.
                            currentTransactionId = charging.transactionId
                            currentChargerId = charging.chargerId
                            Log.d(TAG, "stopCharging: ✅ Retrieved from active charging API")
                        } else {
                            // On a mismatch nothing is copied, so the validation below fails if an
                            // ID is still null.
                            Log.w(TAG, "stopCharging: ⚠️ Connector mismatch - requested=$connectorId, active=${charging.connectorId}")
                        }
                    } else {
                        Log.w(TAG, "stopCharging: ⚠️ No active charging found in API response")
                    }
                }.onFailure { e ->
                    Log.e(TAG, "stopCharging: ❌ Failed to get active charging from API: ${e.message}")
                }
            }

            // Validate AFTER potential fallback
            val txId: Int? = currentTransactionId?.toIntOrNull()
            // The transaction ID is parsed here, so 1234 as text becomes 1234, while 12a becomes
            // null and fails the validation below.
            val chgId = currentChargerId

            Log.d(TAG, "stopCharging: Validation:")
            Log.d(TAG, "stopCharging:   - Transaction ID string: '$currentTransactionId'")
            Log.d(TAG, "stopCharging:   - Transaction ID parsed: $txId")
            Log.d(TAG, "stopCharging:   - Charger ID: $chgId")

            // Either missing value aborts without any stop call; isLoading is reset here because
            // the final reset at the end is skipped.
            if (txId == null || chgId == null) {
                Log.e(TAG, "stopCharging: ❌❌❌ MISSING REQUIRED PARAMETERS ❌❌❌")
                Log.e(TAG, "stopCharging: This likely means:")
                Log.e(TAG, "stopCharging:   1. Charging was not properly started")
                Log.e(TAG, "stopCharging:   2. Transaction ID was not saved after start")
                Log.e(TAG, "stopCharging:   3. Active charging API returned no data")
                Log.e(TAG, "stopCharging: ==========================================")

                _error.value = "Hiányos töltés adatok. Kérlek töltsd újra az oldalt."
                _isLoading.value = false

                // Restart polling since we couldn't stop
                if (currentTransactionId != null) {
                    // Polling resumes only when a transaction string exists, so a non-numeric ID
                    // resumes it while a null one does not.
                    startChargingDataPolling(currentTransactionId!!)
                }
                return@launch
            }

            Log.d(TAG, "stopCharging: 📤 Sending STOP command to server: txId=$txId, chargerId=$chgId, connectorId=$connectorId")
            Log.d(TAG, "stopCharging: ⏰ Timestamp: ${System.currentTimeMillis()}")

            // Now call the API with validated data
            chargingRepository.stopCharging(txId, chgId, connectorId).onSuccess { response ->
                // Map server response fields to common values
                val actualTransactionId = response.transactionId ?: response.transaction_id
                // Each value takes the first non-null of two possible response fields; the
                // duration defaults to 0 minutes.
                val actualEnergyKwh = response.energyConsumed ?: response.totalEnergyKwh
                val actualCost = response.cost ?: response.totalCost
                val actualDuration = response.durationMinutes ?: 0
                val actualBalance = response.newBalance

                Log.d(TAG, "stopCharging: ✅✅✅ SUCCESS ✅✅✅")
                Log.d(TAG, "stopCharging: Transaction: $actualTransactionId")
                Log.d(TAG, "stopCharging: Total energy: $actualEnergyKwh kWh")
                Log.d(TAG, "stopCharging: Total cost: $actualCost Ft")
                Log.d(TAG, "stopCharging: Duration: $actualDuration min")
                Log.d(TAG, "stopCharging: New balance: $actualBalance Ft")
                Log.d(TAG, "stopCharging: Message: ${response.message}")
                Log.d(TAG, "stopCharging: ==========================================")

                // Success: set stopped flag
                _chargingStopped.value = true
                // Explicitly set waitingForChargingData = false
                _waitingForChargingData.value = false
                // Clears any message left from an earlier failed attempt.
                _error.value = null

                // Both completion notifications below need a transaction ID in the response;
                // without one neither is shown, though the state below is still reset.
                val chargerName = chargerDetails.value?.name ?: "Töltő"

                // Show completion notification
                actualTransactionId?.let { transactionId ->
                    ChargingCompletionNotifier.showCompletionNotification(
                        context = application,
                        transactionId = transactionId,
                        chargerName = chargerName,
                        totalEnergyKwh = actualEnergyKwh?.toDouble() ?: 0.0,
                        totalCost = actualCost?.toInt() ?: 0,
                        durationMinutes = actualDuration,
                        newBalance = actualBalance?.toInt()
                    )
                    Log.d(TAG, "stopCharging: ✅ Completion notification (util) shown")

                    // The service's completion view gets 0 for a missing balance, while the
                    // notifier above received null.
                    ChargingNotificationService.showCompleted(
                        application,
                        chargerName,
                        actualEnergyKwh?.toDouble() ?: 0.0,
                        actualCost?.toInt() ?: 0,
                        actualDuration,
                        actualBalance?.toInt() ?: 0
                    )
                    Log.d(TAG, "stopCharging: ✅ Completion notification (service) shown")
                }

                // Stop the ongoing notification service
                ChargingNotificationService.stop(application)

                // Reset charging state
                currentTransactionId = null
                // IDs are cleared only on success, so a failed stop keeps them for restarting the
                // data loop.
                currentConnectorId = null
                currentChargerId = null

                // Frees the connector's button; chargingData is cleared at once with value, while
                // this post arrives later.
                _activeConnectorId.postValue(null)
                _chargingData.value = null

            }.onFailure { e ->
                Log.e(TAG, "stopCharging: ❌❌❌ FAILED ❌❌❌")
                Log.e(TAG, "stopCharging: Error: ${e.message}")
                Log.e(TAG, "stopCharging: Exception: ${e::class.simpleName}")
                Log.e(TAG, "stopCharging: ==========================================", e)

                // chargingStopped goes false; the IDs and the active connector stay as they were
                // before the attempt.
                _error.value = "Töltés leállítása sikertelen: ${e.message}"
                // Don't set waitingForChargingData here - stop failed, keep current state
                _chargingStopped.value = false

                // Restart polling if stop failed and we had an active transaction
                if (currentTransactionId != null) {
                    Log.d(TAG, "stopCharging: ⏯️ Restarting polling after failed stop")
                    // Restarting also starts the notification service again, which was stopped at
                    // the beginning of this call.
                    startChargingDataPolling(currentTransactionId!!)
                }
            }

            // Reached after either stop result, but not after the validation abort, which resets
            // the flag itself.
            _isLoading.value = false
        }
    }


    fun clearWaitingState() {
        // Lets the screen turn off the waiting flag directly, for example after the wait loop
        // timed out and left it on.
        _waitingForChargingData.value = false
    }


    /**
     * Internal so the resume routine can write it; null means no connector shows an active
     * session, and every write uses postValue, so a read right after a write can still see the old
     * value.
     */
    internal val _activeConnectorId = MutableLiveData<Int?>()
    val activeConnectorId: LiveData<Int?> = _activeConnectorId

    /**
     * Polls the connector states of the charger every 5 seconds
     */
    fun startConnectorPolling(chargerId: Int) {
        // Public, so the screen can restart it for a charger; the detail load also starts it.
        Log.d(TAG, "startConnectorPolling: Starting connector polling for charger $chargerId")

        // Cancel any existing polling job
        stopConnectorPolling()

        // No initial delay: the first fetch happens at once, then the next starts 5 s after each
        // round ends, so a slow fetch stretches the period.
        connectorPollingJob = viewModelScope.launch {
            while (isActive) {
                try {
                    // Fetch latest connector states
                    val connectorsResult = chargingRepository.getConnectors(chargerId)

                    connectorsResult.onSuccess { detailedResponse ->
                        val currentCharger = _chargerDetails.value
                        // Needs loaded details to copy from; an empty connector list leaves the
                        // previous connectors in place.
                        if (currentCharger != null && detailedResponse.connectors.isNotEmpty()) {
                            // Convert ConnectorDetail back to Connector for storage
                            val updatedConnectors = detailedResponse.connectors.map { detailed ->
                                Connector(
                                    detailed.connectorId ?: 0,
                                    detailed.connectorNumber,
                                    detailed.connectorType,
                                    detailed.status,
                                    detailed.isCableConnected
                                )
                            }
                            // Only chargerOnline and connectors change, other fields keep the
                            // loaded values; a connector without an ID is stored with ID 0.
                            val updatedCharger = currentCharger.copy(
                                chargerOnline = detailedResponse.chargerOnline,
                                connectors = updatedConnectors
                            )
                            // postValue here and value in the refresh loop write the same
                            // LiveData, so the later write replaces the earlier one.
                            _chargerDetails.postValue(updatedCharger)
                            Log.d(TAG, "startConnectorPolling: Updated ${updatedConnectors.size} connectors")
                        }
                    }.onFailure { e ->
                        Log.e(TAG, "startConnectorPolling: Failed to fetch connectors: ${e.message}")
                    }
                } catch (e: Exception) {
                    // Non-cancellation exceptions are logged and the loop goes on; the delay sits
                    // outside try, so cancellation during it ends the loop.
                    Log.e(TAG, "startConnectorPolling: Exception in polling loop", e)
                }

                // Delay between polls
                delay(POLL_INTERVAL_MS)  // 5 seconds between polls
            }
        }
    }

    /**
     * Also called by startConnectorPolling before a new loop and by onCleared.
     */
    fun stopConnectorPolling() {
        connectorPollingJob?.cancel()
        connectorPollingJob = null
        Log.d(TAG, "stopConnectorPolling: Connector polling stopped")
    }

    /**
     * Ends the refresh, connector and wait or data loops; pollingJob is cancelled directly instead
     * of through stopChargingDataPolling.
     */
    override fun onCleared() {
        super.onCleared()
        // Only this screen's polling ends: the ongoing notification outlives the closed dialog.
        pollingJob?.cancel()
        stopChargerDetailsRefresh()  // Stop auto-refresh
        stopConnectorPolling()
        currentLoadedChargerId = null  // Reset charger ID
        Log.d(TAG, "ViewModel cleared, polling and refresh stopped")
    }
}

/**
 * Check for the user's active charging and resume polling if it is on this charger;
 * ghost sessions and sessions on other chargers clear the state
 */
internal suspend fun checkAndResumeActiveChargingRoutine(chargerId: Int, model: ChargerViewModel) {
    // Called inside viewModelScope, so it is cancelled when the view model is cleared. Only one of
    // onSuccess and onFailure below runs for a given result.
    Log.d("ChargerViewModel", "checkAndResumeActiveCharging: ========================================")
    Log.d("ChargerViewModel", "checkAndResumeActiveCharging: Checking for active charging on charger $chargerId")

    // The routine writes _chargingData through value, which LiveData accepts only on the main
    // thread; viewModelScope's main dispatcher provides that.
    val result = model.chargingRepository.getUserActiveCharging()

    result.onSuccess { response ->
        Log.d("ChargerViewModel", "checkAndResumeActiveCharging: API response - hasActive=${response.hasActive}")

        // A response without a session, or with one but no charging details, takes the clearing
        // branch at the end.
        if (response.hasActive && response.charging != null) {
            val activeCharging = response.charging

            Log.d("ChargerViewModel", "checkAndResumeActiveCharging: Active charging details:")
            Log.d("ChargerViewModel", "checkAndResumeActiveCharging:   - Transaction ID: ${activeCharging.transactionId}")
            Log.d("ChargerViewModel", "checkAndResumeActiveCharging:   - Charger ID: ${activeCharging.chargerId} (requested: $chargerId)")
            Log.d("ChargerViewModel", "checkAndResumeActiveCharging:   - Connector ID: ${activeCharging.connectorId}")
            Log.d("ChargerViewModel", "checkAndResumeActiveCharging:   - Power: ${activeCharging.powerKw} kW")
            Log.d("ChargerViewModel", "checkAndResumeActiveCharging:   - Energy: ${activeCharging.energyKwh} kWh")
            Log.d("ChargerViewModel", "checkAndResumeActiveCharging:   - Duration: ${activeCharging.durationSeconds} seconds")

            // Only a session on this charger is resumed; a session on another charger is cleared
            // locally and is not stopped on the server.
            if (activeCharging.chargerId == chargerId) {
                // Check if this is a real session or GHOST
                val hasPower = activeCharging.powerKw > 0.01f
                val hasEnergy = activeCharging.energyKwh > 0.001f
                // Same thresholds as in startCharging: 0 kW and 0 kWh after more than 120 seconds
                // is a ghost.
                val isLongSession = activeCharging.durationSeconds > 120 // 2 minutes

                val isGhostSession = !hasPower && !hasEnergy && isLongSession

                if (isGhostSession) {
                    Log.w("ChargerViewModel", "checkAndResumeActiveCharging: \u274c GHOST session detected - clearing")
                    Log.w("ChargerViewModel", "checkAndResumeActiveCharging:   Reason: No power (${activeCharging.powerKw}), no energy (${activeCharging.energyKwh}), very old (${activeCharging.durationSeconds}s)")

                    // Clear ghost session; a running loop would show it again
                    model.pollingJob?.cancel()
                    // pollingJob is cancelled directly, so the ongoing notification service keeps
                    // running; the ghost stays on the server.
                    model.currentTransactionId = null
                    model.currentConnectorId = null
                    model.currentChargerId = null
                    model._activeConnectorId.postValue(null)
                    // Cleared with value at once, while the active connector above arrives later
                    // through postValue.
                    model._chargingData.value = null
                } else {
                    Log.d("ChargerViewModel", "checkAndResumeActiveCharging: \u2705 VALID active charging detected - resuming!")
                    Log.d("ChargerViewModel", "checkAndResumeActiveCharging:   Has power: $hasPower (${activeCharging.powerKw} kW)")
                    Log.d("ChargerViewModel", "checkAndResumeActiveCharging:   Has energy: $hasEnergy (${activeCharging.energyKwh} kWh)")
                    Log.d("ChargerViewModel", "checkAndResumeActiveCharging:   Duration: ${activeCharging.durationSeconds}s")

                    // Set current transaction info
                    model.currentTransactionId = activeCharging.transactionId
                    model.currentConnectorId = activeCharging.connectorId
                    // These IDs are what stopCharging uses later without needing its API fallback.
                    model.currentChargerId = activeCharging.chargerId

                    // Set activeConnectorId to display button state
                    Log.d("ChargerViewModel", "checkAndResumeActiveCharging: Setting activeConnectorId to ${activeCharging.connectorId}")
                    // Lets the screen mark this connector as busy before the first data poll
                    // arrives.
                    model._activeConnectorId.postValue(activeCharging.connectorId)

                    // Start polling for this transaction
                    Log.d("ChargerViewModel", "checkAndResumeActiveCharging: Starting polling for transaction ${activeCharging.transactionId}")
                    // Repeated checks do not stack loops, because model.startChargingDataPolling
                    // cancels the previous job first.
                    model.startChargingDataPolling(activeCharging.transactionId)
                }
            } else {
                // The IDs and the displayed data for this screen are cleared; the session on the
                // other charger is left running.
                Log.d("ChargerViewModel", "checkAndResumeActiveCharging: Active charging is on DIFFERENT charger (${activeCharging.chargerId}), clearing state")
                // The data loop follows whatever session the user has, so it would show that one here
                model.pollingJob?.cancel()
                model.currentTransactionId = null
                model.currentConnectorId = null
                model.currentChargerId = null
                model._activeConnectorId.postValue(null)
                model._chargingData.value = null
            }
        } else {
            // Unlike the two branches above, this one leaves pollingJob running; that loop clears
            // the data and connector itself on its next round with no session.
            Log.d("ChargerViewModel", "checkAndResumeActiveCharging: No active charging found, clearing state")
            model.currentTransactionId = null
            model.currentConnectorId = null
            model.currentChargerId = null
            model._activeConnectorId.postValue(null)
            model._chargingData.value = null
        }

        // postValue delivers later on the main thread, so this can log the value from before the
        // posts above.
        Log.d("ChargerViewModel", "checkAndResumeActiveCharging: Final state - activeConnectorId=${model._activeConnectorId.value}")
        Log.d("ChargerViewModel", "checkAndResumeActiveCharging: ========================================")
    }

    result.onFailure { error ->
        Log.e("ChargerViewModel", "checkAndResumeActiveCharging: \u274c API FAILED - ${error.message}", error)
        // On failure the IDs and LiveData keep whatever an earlier start, stop or data round set.
        Log.d("ChargerViewModel", "checkAndResumeActiveCharging: Keeping existing state due to API failure")
        Log.d("ChargerViewModel", "checkAndResumeActiveCharging: Current activeConnectorId=${model._activeConnectorId.value}")
        Log.d("ChargerViewModel", "checkAndResumeActiveCharging: ========================================")
    }
}
