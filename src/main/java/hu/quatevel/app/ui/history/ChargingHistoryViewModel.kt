/*
 * Holds the charge-history screen state as two read-only StateFlows, a ChargeRecord list that
 * starts empty and a loading flag that starts false, each backed by a private MutableStateFlow
 * that only this class writes. loadHistory changes the flag inside viewModelScope, so that
 * coroutine is cancelled when the ViewModel is cleared.
 */
package hu.quatevel.app.ui.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import hu.quatevel.app.data.model.ChargeRecord
import hu.quatevel.app.data.repository.ChargingRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel a töltési előzmények kezeléséhez
 */
@HiltViewModel
class ChargingHistoryViewModel @Inject constructor(
    private val repository: ChargingRepository
) : ViewModel() {
    
    private val _history = MutableStateFlow<List<ChargeRecord>>(emptyList())
    val history: StateFlow<List<ChargeRecord>> = _history.asStateFlow()
    
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    
    /**
     * Beállítja, majd visszaállítja a betöltési állapotot
     */
    fun loadHistory(forceRefresh: Boolean = false) {
        viewModelScope.launch {
            _isLoading.value = true
            _isLoading.value = false
        }
    }
    
    fun loadMoreHistory() {
    }
}
