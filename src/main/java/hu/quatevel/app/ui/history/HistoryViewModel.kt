/*
 * Loads the signed-in user's charging history from the repository one page at a time and exposes
 * the list, a loading flag and an error message as LiveData. loadHistory resets the offset and
 * replaces the list, while loadMoreHistory advances the offset by one page and appends to it. Both
 * go through loadChargesInternal, which runs in viewModelScope. It stops early with an error when
 * the user is not logged in, and it hides ended sessions that delivered no energy. If an appended
 * page fails, it steps the offset back.
 */
package hu.quatevel.app.ui.history

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import hu.quatevel.app.data.local.PreferencesManager
import hu.quatevel.app.data.model.ActiveCharge
import hu.quatevel.app.data.repository.ChargingRepository
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Hilt supplies both dependencies; they are used only inside loadChargesInternal.
 */
@HiltViewModel
class HistoryViewModel @Inject constructor(
    private val chargingRepository: ChargingRepository,
    private val preferencesManager: PreferencesManager
) : ViewModel() {
    
    companion object {
        private const val TAG = "HistoryViewModel"
    }
    
    private val _charges = MutableLiveData<List<ActiveCharge>>()
    val charges: LiveData<List<ActiveCharge>> = _charges
    
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading
    
    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error
    
    /**
     * Offset of the last requested page on the server. It counts rows requested, not rows kept
     * after filtering, so hidden failed charges do not shift later pages; after loadHistory and
     * two loadMoreHistory calls it is 100.
     */
    private var currentOffset = 0
    private val pageSize = 50
    
    /**
     * The limit can differ from pageSize, but loadMoreHistory always advances by pageSize from
     * zero, whatever limit was passed here.
     */
    fun loadHistory(limit: Int = pageSize) {
        currentOffset = 0
        loadChargesInternal(limit, currentOffset, append = false)
    }
    
    fun loadMoreHistory() {
        // The offset moves before the request is made; the failure branch moves it back so the
        // next call asks for the same page.
        currentOffset += pageSize
        loadChargesInternal(pageSize, currentOffset, append = true)
    }
    
    private fun loadChargesInternal(limit: Int, offset: Int, append: Boolean) {
        viewModelScope.launch {
            Log.d(TAG, "loadChargesInternal: Starting with limit=$limit, offset=$offset, append=$append")
            
            // Setting value directly works here because viewModelScope runs on the main
            // dispatcher.
            _isLoading.value = true
            
            val isLoggedIn = preferencesManager.isLoggedIn()
            val token = preferencesManager.authToken
            // Only whether a token exists is logged, never its content; a blank token counts as
            // absent.
            val tokenMasked = if (token != null && token.isNotBlank()) {
                "***"
            } else {
                "null"
            }
            Log.d(TAG, "loadChargesInternal: isLoggedIn=$isLoggedIn, token=$tokenMasked")
            
            // A logged-out user gets a fixed message and no network call. A fresh load also
            // empties the list, while a load-more leaves the shown rows in place.
            if (!isLoggedIn) {
                Log.w(TAG, "loadChargesInternal: User not logged in, showing error")
                _error.value = "Kérlek jelentkezz be az előzmények megtekintéséhez"
                if (!append) {
                    _charges.value = emptyList()
                }
                _isLoading.value = false
                return@launch
            }
            
            Log.d(TAG, "loadChargesInternal: Calling API getCharges(limit=$limit, offset=$offset)")
            
            // getCharges returns a Result, so exactly one of onSuccess or onFailure runs before
            // the loading flag is cleared.
            chargingRepository.getCharges(limit, offset)
                .onSuccess { response ->
                    // Filter out failed charges (no energy delivered and already ended)
                    val allCharges = response.charges ?: emptyList()
                    val filteredCharges = allCharges.filter { charge ->
                        // Keep only charges with actual energy OR still active
                        val hasEnergy = (charge.energyKwh ?: 0f) > 0.001f
                        val isActive = charge.endTime.isNullOrBlank()
                        hasEnergy || isActive
                    }
                    
                    Log.d(TAG, "loadChargesInternal: ✅ SUCCESS - received ${allCharges.size} charges, filtered to ${filteredCharges.size} valid charges (${allCharges.size - filteredCharges.size} failed charges hidden)")
                    
                    // Log charge details
                    filteredCharges.forEachIndexed { index, charge ->
                        val status = if (charge.endTime.isNullOrBlank()) "ACTIVE" else "COMPLETED"
                        Log.d(TAG, "  [$index] ${charge.chargerName} - ${charge.energyKwh ?: 0f}kWh - ${charge.cost ?: charge.costHuf ?: 0}Ft - $status")
                    }
                    
                    // Appending builds a new list from the current value, or from an empty list if
                    // none was set, so observers receive a new instance; rows are not
                    // deduplicated.
                    if (append) {
                        val existing = _charges.value ?: emptyList()
                        _charges.value = existing + filteredCharges
                    } else {
                        _charges.value = filteredCharges
                    }
                    // Clears a message left by an earlier failure once a page loads.
                    _error.value = null
                }
                .onFailure { exception ->
                    val errorMsg = exception.message ?: "Hiba a töltési előzmények betöltésekor"
                    Log.e(TAG, "loadChargesInternal: ❌ FAILURE - $errorMsg", exception)
                    _error.value = errorMsg
                    if (!append) {
                        _charges.value = emptyList()
                    } else {
                        // The next load-more asks for the failed page again.
                        currentOffset -= pageSize
                    }
                }
            
            // Reached after either Result branch; the logged-out path resets the flag itself
            // before returning.
            _isLoading.value = false
            Log.d(TAG, "loadChargesInternal: Finished")
        }
    }
}
