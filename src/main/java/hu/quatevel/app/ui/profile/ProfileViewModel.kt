/*
 * Holds the state for the profile screen and exposes it to the view as read-only LiveData. On
 * creation it loads the user info and the recent charging history. It also checks and submits
 * password changes. Any failed repository call writes a Hungarian message into error, and a
 * successful password change writes into success. clearError and clearSuccess reset these to null.
 * Only loadUserInfo and changePassword toggle isLoading.
 */
package hu.quatevel.app.ui.profile

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import hu.quatevel.app.data.model.User
import hu.quatevel.app.data.repository.AuthRepository
import hu.quatevel.app.data.repository.ChargingRepository
import hu.quatevel.app.data.model.ActiveCharge
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val chargingRepository: ChargingRepository
) : ViewModel() {

    private val _userInfo = MutableLiveData<User>()
    val userInfo: LiveData<User> = _userInfo

    private val _chargingHistory = MutableLiveData<List<ActiveCharge>>()
    val chargingHistory: LiveData<List<ActiveCharge>> = _chargingHistory

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    private val _success = MutableLiveData<String?>()
    val success: LiveData<String?> = _success

    companion object {
        private const val TAG = "ProfileViewModel"
    }

    /**
     * Both loads start as separate coroutines with no ordering between them, so either LiveData
     * may be filled first.
     */
    init {
        loadUserInfo()
        loadChargingHistory()
    }

    fun loadUserInfo() {
        viewModelScope.launch {
            _isLoading.value = true
            // fold handles both outcomes within the coroutine, so isLoading is reset to false
            // after either branch runs.
            authRepository.getUserInfo().fold(
                onSuccess = { user ->
                    Log.d(TAG, "User info loaded: ${user.name}")
                    _userInfo.value = user
                },
                onFailure = { e ->
                    Log.e(TAG, "Failed to load user info", e)
                    _error.value = "Hiba a felhasználói adatok betöltésekor: ${e.message}"
                }
            )
            _isLoading.value = false
        }
    }

    /**
     * Always asks for the first page (offset 0) with at most limit records, 10 by default. A null
     * charges list is published as empty.
     */
    fun loadChargingHistory(limit: Int = 10) {
        viewModelScope.launch {
            // Unlike the user-info load, this load leaves isLoading untouched.
            chargingRepository.getCharges(limit, 0).fold(
                onSuccess = { response ->
                    Log.d(TAG, "Charging history loaded: ${response.charges?.size ?: 0} records")
                    response.charges?.forEach { charge ->
                        Log.d(TAG, "Charge: id=${charge.id}, energy=${charge.energyKwh}, cost=${charge.cost}, duration=${charge.durationSeconds}, startTime=${charge.startTime}")
                    }
                    _chargingHistory.value = response.charges ?: emptyList()
                },
                onFailure = { e ->
                    Log.e(TAG, "Failed to load charging history", e)
                    _error.value = "Hiba a töltési előzmények betöltésekor: ${e.message}"
                    _chargingHistory.value = emptyList()
                }
            )
        }
    }

    /**
     * The checks run in order and stop at the first one that fails. Each failure sets error and
     * returns without contacting the repository. For example, "abc" and "abd" report the mismatch,
     * not the length.
     */
    fun changePassword(newPassword: String, confirmPassword: String) {
        if (newPassword.isEmpty() || confirmPassword.isEmpty()) {
            _error.value = "Kérlek töltsd ki mindkét jelszó mezőt!"
            return
        }

        if (newPassword != confirmPassword) {
            _error.value = "Az új jelszavak nem egyeznek!"
            return
        }

        // length counts UTF-16 chars, so "12345" is rejected and "123456" passes.
        if (newPassword.length < 6) {
            _error.value = "Az új jelszónak legalább 6 karakter hosszúnak kell lennie!"
            return
        }

        // isLoading is shared with loadUserInfo, so whichever coroutine finishes first sets it to
        // false.
        viewModelScope.launch {
            _isLoading.value = true
            authRepository.changePassword(newPassword).fold(
                onSuccess = {
                    Log.d(TAG, "Password changed successfully")
                    _success.value = "Jelszó sikeresen megváltoztatva!"
                },
                onFailure = { e ->
                    Log.e(TAG, "Failed to change password", e)
                    _error.value = "Hiba a jelszó módosításakor: ${e.message}"
                }
            )
            _isLoading.value = false
        }
    }

    /**
     * Setting null lets observers tell a consumed message apart from a new one.
     */
    fun clearError() {
        _error.value = null
    }

    fun clearSuccess() {
        _success.value = null
    }
}
