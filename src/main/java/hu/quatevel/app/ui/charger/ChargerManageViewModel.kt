/*
 * Backs a charger management screen. load fetches a charger's details, the user's active charging
 * session and each connector's status, and publishes them through LiveData. startCharging and
 * stopCharging call the repository and then refresh the active session. All three coroutines share
 * isLoading and error: each clears the error when it starts and resets loading on each of its
 * return paths. stopCharging and the connector queries read the activeCharging value cached by an
 * earlier load, start or stop, so load should run before they are used.
 */
package hu.quatevel.app.ui.charger

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import hu.quatevel.app.data.local.PreferencesManager
import hu.quatevel.app.data.model.Charger
import hu.quatevel.app.data.model.ConnectorStatusResponse
import hu.quatevel.app.data.model.StartChargingResponse
import hu.quatevel.app.data.model.StopChargingResponse
import hu.quatevel.app.data.model.UserActiveChargingResponse
import hu.quatevel.app.data.repository.ChargingRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

@HiltViewModel
class ChargerManageViewModel @Inject constructor(
    private val chargingRepository: ChargingRepository,
    private val preferencesManager: PreferencesManager
) : ViewModel() {

    private val _charger = MutableLiveData<Charger?>()
    val charger: LiveData<Charger?> = _charger

    private val _connectorStatuses = MutableLiveData<Map<Int, ConnectorStatusResponse>>()
    val connectorStatuses: LiveData<Map<Int, ConnectorStatusResponse>> = _connectorStatuses

    private val _activeCharging = MutableLiveData<UserActiveChargingResponse?>()
    val activeCharging: LiveData<UserActiveChargingResponse?> = _activeCharging

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _error = MutableLiveData<String?>(null)
    val error: LiveData<String?> = _error

    private val _startResult = MutableLiveData<StartChargingResponse?>(null)
    val startResult: LiveData<StartChargingResponse?> = _startResult

    private val _stopResult = MutableLiveData<StopChargingResponse?>(null)
    val stopResult: LiveData<StopChargingResponse?> = _stopResult

    fun clearError() {
        _error.value = null
    }

    /**
     * load also calls this, so reloading drops any earlier start or stop outcome that observers
     * have not yet cleared.
     */
    fun clearResults() {
        _startResult.value = null
        _stopResult.value = null
    }

    /**
     * Load charger + per-connector statuses + active charging (ha van).
     */
    fun load(chargerId: Int) {
        // The steps run one after another: charger details, then active charging, then connector
        // statuses. A failed charger call still fetches the active session and then ends with an
        // empty connector map.
        viewModelScope.launch {
            _isLoading.value = true
            clearError()
            clearResults()

            // charger
            val chargerResult = chargingRepository.getChargerDetails(chargerId)
            if (chargerResult.isSuccess) {
                _charger.value = chargerResult.getOrThrow()
            } else {
                _error.value = chargerResult.exceptionOrNull()?.message ?: "Failed to load charger"
            }

            // active charging (user)
            val activeResult = chargingRepository.getUserActiveCharging()
            if (activeResult.isSuccess) {
                _activeCharging.value = activeResult.getOrThrow()
            } else {
                // active charging nem kötelező: ne dobjunk hibát, csak ne legyen active
                _activeCharging.value = null
            }

            // connector statuses
            val connectors = chargerResult.getOrNull()?.connectors.orEmpty()
            // This is reached both when the charger has no connectors and when the charger call
            // failed, because getOrNull gives null and orEmpty turns that into an empty list.
            // Loading is cleared here because the reset at the end of the block is skipped.
            if (connectors.isEmpty()) {
                _connectorStatuses.value = emptyMap()
                _isLoading.value = false
                return@launch
            }

            // Each connector's status request runs in its own async child of this coroutine, so
            // the requests overlap. All of them are awaited together below.
            val statusJobs = connectors.map { c ->
                async {
                    val statusResult = chargingRepository.getConnectorStatus(c.connectorId)
                    // When a status call fails, the connector still gets an entry built from the
                    // charger's own connector data. A null status becomes "Unknown" and a null
                    // cableConnected becomes false.
                    val resp = statusResult.getOrNull() ?: ConnectorStatusResponse(
                        success = true,
                        status = c.status ?: "Unknown",
                        cableConnected = c.cableConnected ?: false,
                        timestamp = null
                    )
                    c.connectorId to resp
                }
            }

            // Results are awaited in connector order. If two connectors share an id, toMap keeps
            // the later one.
            val statusMap = statusJobs.map { it.await() }.toMap()
            _connectorStatuses.value = statusMap

            _isLoading.value = false
        }
    }

    fun startCharging(connectorId: Int) {
        viewModelScope.launch {
            _isLoading.value = true
            clearError()

            // A non-blank RFID tag is required before any network call is made.
            val rfTag = preferencesManager.rfidTag
            if (rfTag.isNullOrBlank()) {
                _error.value = "RFID tag not found. Please log in again."
                _isLoading.value = false
                return@launch
            }

            val result = chargingRepository.startCharging(connectorId, rfTag)
            if (result.isSuccess) {
                _startResult.value = result.getOrThrow()

                // refresh active
                val activeResult = chargingRepository.getUserActiveCharging()
                // A failed refresh keeps the previous activeCharging value, whereas load sets it
                // to null on failure.
                if (activeResult.isSuccess) {
                    _activeCharging.value = activeResult.getOrThrow()
                }
            } else {
                _error.value = result.exceptionOrNull()?.message ?: "Failed to start charging"
            }

            _isLoading.value = false
        }
    }

    fun stopCharging(connectorId: Int) {
        viewModelScope.launch {
            _isLoading.value = true
            clearError()

            // ActiveCharging-ból kinyerjük a transactionId-t
            val active = _activeCharging.value
            // This uses the cached session rather than fetching a new one. Unlike
            // getActiveTransactionForConnector, it does not check hasActive.
            val charging = active?.charging

            if (charging == null) {
                _error.value = "Nincs aktív töltés"
                _isLoading.value = false
                return@launch
            }

            // biztos, hogy ehhez a connectorhoz tartozik
            if (charging.connectorId != connectorId) {
                _error.value = "A csatlakozó nem egyezik az aktív töltéssel"
                _isLoading.value = false
                return@launch
            }

            // The transaction id is stored as a string and must parse as an Int. For example,
            // "1234" becomes 1234, while a non-numeric or overflowing value gives null and ends
            // with an error.
            val transactionId = charging.transactionId.toIntOrNull()
            if (transactionId == null) {
                _error.value = "Hibás tranzakció azonosító"
                _isLoading.value = false
                return@launch
            }

            // The charger id comes from the active session, not from the charger loaded into
            // _charger.
            val chargerId = charging.chargerId
            val result = chargingRepository.stopCharging(transactionId, chargerId, connectorId)

            if (result.isSuccess) {
                _stopResult.value = result.getOrThrow()

                // refresh active
                val activeResult = chargingRepository.getUserActiveCharging()
                if (activeResult.isSuccess) {
                    _activeCharging.value = activeResult.getOrThrow()
                }
            } else {
                _error.value = result.exceptionOrNull()?.message ?: "Failed to stop charging"
            }

            _isLoading.value = false
        }
    }

    /**
     * Visszaadja a connectorhoz tartozó activeTransactionId-t (ha van).
     */
    fun getActiveTransactionForConnector(connectorId: Int): String? {
        // Returns null when no session is cached, when hasActive is false, when charging is
        // missing, or when the session belongs to another connector.
        val active = _activeCharging.value ?: return null
        if (!active.hasActive) return null

        val c = active.charging ?: return null
        return if (c.connectorId == connectorId) c.transactionId else null
    }

    /**
     * Igaz, ha a connectorhoz van aktív tranzakció.
     */
    fun isConnectorActive(connectorId: Int): Boolean {
        return getActiveTransactionForConnector(connectorId) != null
    }
}
