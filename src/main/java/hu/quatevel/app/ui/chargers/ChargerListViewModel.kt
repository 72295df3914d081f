/*
 * Fetches chargers from ChargingRepository on viewModelScope and exposes the list, a loading flag
 * and an error message as LiveData. Each loadChargers call sets loading to true and clears the
 * error right away, then launches a coroutine that either replaces the list or sets the error
 * message. If the fetch fails, the previous list stays in place.
 */
package hu.quatevel.app.ui.chargers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import hu.quatevel.app.data.repository.ChargingRepository
import hu.quatevel.app.ui.charger.ChargerWithDistance
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class ChargerListViewModel @Inject constructor(
    private val chargingRepository: ChargingRepository
) : ViewModel() {

    private val _chargers = MutableLiveData<List<ChargerWithDistance>>()
    val chargers: LiveData<List<ChargerWithDistance>> = _chargers

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    fun loadChargers() {
        _isLoading.value = true
        _error.value = null

        viewModelScope.launch {
            chargingRepository.getChargers()
                .onSuccess { chargerList ->
                    // No distance is calculated; every charger gets 0.0
                    _chargers.value = chargerList.map { charger ->
                        ChargerWithDistance(charger, 0.0)
                    }
                }
                .onFailure { e ->
                    _error.value = e.message
                }
            // This runs after whichever of onSuccess or onFailure fired, so the spinner stops in
            // both cases.
            _isLoading.value = false
        }
    }
}
