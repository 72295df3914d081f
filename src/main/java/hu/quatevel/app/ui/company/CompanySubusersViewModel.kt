/*
 * Keeps a company's sub-user list and the state of sub-user operations for the UI, exposing each
 * MutableStateFlow only as a read-only StateFlow. Every action launches in viewModelScope, raises
 * isLoading and clears error, then awaits a Result from AuthRepository. It then publishes data, a
 * success message or an error text before lowering isLoading. Adding, deleting and updating RFID
 * never touch subusers; the list changes only when loadSubusers succeeds.
 */
package hu.quatevel.app.ui.company

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import hu.quatevel.app.data.model.Subuser
import hu.quatevel.app.data.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Company Sub users ViewModel - Cég charge sub-userjeinek kezelése.
 */
@HiltViewModel
class CompanySubusersViewModel @Inject constructor(
    private val authRepository: AuthRepository
) : ViewModel() {

    /**
     * Replaced as a whole on a successful load and left as it is on failure, so the last loaded
     * list stays visible.
     */
    private val _subusers = MutableStateFlow<List<Subuser>>(emptyList())
    val subusers: StateFlow<List<Subuser>> = _subusers.asStateFlow()

    /**
     * One flag is shared by every action; each sets it true at the start and false once its result
     * is handled.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Null means no error. It is cleared when any action starts and set to the throwable's
     * message, or an English fallback, on failure.
     */
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    /**
     * Holds a confirmation text until clearSuccessMessage. StateFlow skips equal values, so
     * repeating an action without clearing does not notify collectors again.
     */
    private val _operationSuccess = MutableStateFlow<String?>(null)
    val operationSuccess: StateFlow<String?> = _operationSuccess.asStateFlow()

    /**
     * Sub userek betöltése.
     */
    fun loadSubusers() {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null

            // Exactly one of onSuccess and onFailure runs on the returned Result, and isLoading is
            // reset after either one.
            authRepository.listSubusers()
                .onSuccess { users ->
                    Timber.d("loadSubusers: SUCCESS - ${users.size} subusers")
                    _subusers.value = users
                }
                .onFailure { throwable ->
                    Timber.e(throwable, "loadSubusers: FAILED")
                    _error.value = throwable.message ?: "Failed to load subusers"
                }

            _isLoading.value = false
        }
    }

    /**
     * Új sub user hozzáadása.
     */
    fun addSubuser(email: String) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null

            authRepository.addSubuser(email)
                .onSuccess {
                    Timber.d("addSubuser: SUCCESS")
                    _operationSuccess.value = "Sub user hozzáadva"
                }
                .onFailure { throwable ->
                    Timber.e(throwable, "addSubuser: FAILED")
                    _error.value = throwable.message ?: "Failed to add subuser"
                }

            _isLoading.value = false
        }
    }

    /**
     * Sub user törlése.
     */
    fun deleteSubuser(subuserId: Int) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null

            // The deleted user stays in subusers until loadSubusers is called again.
            authRepository.deleteSubuser(subuserId)
                .onSuccess {
                    Timber.d("deleteSubuser: SUCCESS")
                    _operationSuccess.value = "Sub user törölve"
                }
                .onFailure { throwable ->
                    Timber.e(throwable, "deleteSubuser: FAILED")
                    _error.value = throwable.message ?: "Failed to delete subuser"
                }

            _isLoading.value = false
        }
    }

    /**
     * RFID tag frissítése sub userhez.
     */
    fun updateSubuserRfid(subuserId: Int, rfidTag: String) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null

            authRepository.updateSubuserRfid(subuserId, rfidTag)
                .onSuccess {
                    Timber.d("updateSubuserRfid: SUCCESS")
                    _operationSuccess.value = "RFID frissítve"
                }
                .onFailure { throwable ->
                    Timber.e(throwable, "updateSubuserRfid: FAILED")
                    _error.value = throwable.message ?: "Failed to update RFID"
                }

            _isLoading.value = false
        }
    }

    /**
     * Sikerüzenet törlése.
     */
    fun clearSuccessMessage() {
        // Resetting to null lets the next identical message be emitted again.
        _operationSuccess.value = null
    }
}
