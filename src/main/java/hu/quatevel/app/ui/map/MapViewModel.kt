/*
 * Holds the map screen's state as LiveData: the charger list, a loading flag, an error, the user's
 * active charging session and live data for one transaction. Each public method launches a
 * coroutine in viewModelScope, calls one repository method that returns a Result, and writes the
 * outcome into its own LiveData. Only loadChargers touches isLoading and error. A failed
 * active-charging check clears that session, and a failed poll is only logged.
 */
package hu.quatevel.app.ui.map

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import hu.quatevel.app.data.model.Charger
import hu.quatevel.app.data.model.ChargingDataResponse
import hu.quatevel.app.data.model.UserActiveChargingResponse
import hu.quatevel.app.data.repository.ChargingRepository
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class MapViewModel @Inject constructor(
    private val chargingRepository: ChargingRepository
) : ViewModel() {
    
    companion object {
        private const val TAG = "MapViewModel"
    }
    
    private val _chargers = MutableLiveData<List<Charger>>()
    val chargers: LiveData<List<Charger>> = _chargers
    
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading
    
    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error
    
    private val _activeCharging = MutableLiveData<UserActiveChargingResponse?>()
    val activeCharging: LiveData<UserActiveChargingResponse?> = _activeCharging
    
    private val _chargingData = MutableLiveData<ChargingDataResponse?>()
    val chargingData: LiveData<ChargingDataResponse?> = _chargingData
    
    fun loadChargers() {
        viewModelScope.launch {
            _isLoading.value = true
            
            // On failure the previous charger list stays in place and only the error changes, so
            // the map keeps showing the last loaded chargers.
            chargingRepository.getChargers()
                .onSuccess { chargers ->
                    _chargers.value = chargers
                    // Clears any earlier failure message after a successful load.
                    _error.value = null
                }
                .onFailure { exception ->
                    _error.value = exception.message ?: "Hiba a töltők betöltésekor"
                }
            
            _isLoading.value = false
        }
    }
    
    /**
     * On failure the value becomes null, the same value observers see before any check runs, so a
     * failed check and an absent result look alike.
     */
    fun checkActiveCharging() {
        viewModelScope.launch {
            chargingRepository.getUserActiveCharging()
                .onSuccess { response ->
                    _activeCharging.value = response
                }
                .onFailure {
                    // Silent failure - no error shown, just clear the active charging state
                    _activeCharging.value = null
                }
        }
    }
    
    /**
     * Each call makes a single request, so repeated polling depends on the caller calling again. A
     * failure leaves the last successful response in chargingData.
     */
    fun pollChargingData(transactionId: String) {
        viewModelScope.launch {
            // The catch handles exceptions thrown outside the Result, such as those raised before
            // getChargingData returns; failures wrapped in the Result go to onFailure instead.
            try {
                Log.d(TAG, "Polling charging data for transaction: $transactionId")
                chargingRepository.getChargingData(transactionId)
                    .onSuccess { response ->
                        Log.d(TAG, "Charging data received: power=${response.currentPowerKw}, energy=${response.totalEnergyKwh}, cost=${response.estimatedCost}")
                        _chargingData.value = response
                    }
                    .onFailure { exception ->
                        Log.e(TAG, "Failed to get charging data: ${exception.message}")
                    }
            } catch (e: Exception) {
                Log.e(TAG, "Error polling charging data: ${e.message}", e)
            }
        }
    }
}
