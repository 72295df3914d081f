/*
 * Loads a company's details, its sub-users and its charging history from the auth repository and
 * exposes each to the UI as a read-only state flow. Each load runs in viewModelScope. Before the
 * call it sets one shared loading flag and clears the shared error, and on failure it writes a
 * message into that error. Sub-users and history are each held twice: a full copy from the last
 * successful load and a visible copy that the two search functions filter in memory without
 * fetching again. Searches only filter what a load has already stored, so a load must run before
 * search returns anything.
 */
package hu.quatevel.app.ui.company

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import hu.quatevel.app.data.local.PreferencesManager
import hu.quatevel.app.data.model.CompanyChargeRecord
import hu.quatevel.app.data.model.CompanyInfo
import hu.quatevel.app.data.model.Subuser
import hu.quatevel.app.data.repository.AuthRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class CompanyViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val preferencesManager: PreferencesManager
) : ViewModel() {

    /**
     * Stays null until the first successful load; a failed load leaves the previous value in
     * place.
     */
    private val _companyInfo = MutableStateFlow<CompanyInfo?>(null)
    val companyInfo: StateFlow<CompanyInfo?> = _companyInfo.asStateFlow()

    /**
     * Visible list: equal to _allSubUsers after a load or a blank search, otherwise a filtered
     * subset of it.
     */
    private val _subUsers = MutableStateFlow<List<Subuser>>(emptyList())
    val subUsers: StateFlow<List<Subuser>> = _subUsers.asStateFlow()

    private val _allSubUsers = MutableStateFlow<List<Subuser>>(emptyList()) // Keep all users for filtering
    private val _chargingHistory = MutableStateFlow<List<CompanyChargeRecord>>(emptyList())
    val chargingHistory: StateFlow<List<CompanyChargeRecord>> = _chargingHistory.asStateFlow()

    private val _allChargingHistory = MutableStateFlow<List<CompanyChargeRecord>>(emptyList()) // Keep all for filtering

    private val _selectedSubUser = MutableStateFlow<Subuser?>(null)
    val selectedSubUser: StateFlow<Subuser?> = _selectedSubUser.asStateFlow()

    /**
     * A single flag shared by all three loads rather than one per request.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Each load clears this at its start, so a message only lasts until the next load begins.
     */
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    fun loadCompanyInfo() {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null

            val result = authRepository.getCompanyInfo()
            result.onSuccess { info ->
                Timber.d("loadCompanyInfo: SUCCESS - ${info.companyName}, ${info.subuserCount} subusers")
                _companyInfo.value = info
            }.onFailure { error ->
                Timber.e(error, "loadCompanyInfo: FAILED")
                // Falls back to fixed text when the throwable carries no message.
                _error.value = error.message ?: "Failed to load company info"
            }

            _isLoading.value = false
        }
    }

    fun loadSubUsers() {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null

            // Debug: Check what's stored in preferences
            Timber.d("=== COMPANY ADMIN DEBUG ===")
            Timber.d("isCompanyAdmin: ${preferencesManager.isCompanyAdmin}")
            Timber.d("userType: ${preferencesManager.userType}")
            Timber.d("isCompanyAdminFlag (internal): ${preferencesManager.isCompanyAdminFlag}")
            Timber.d("userId: ${preferencesManager.userId}")
            Timber.d("userName: ${preferencesManager.userName}")
            Timber.d("userEmail: ${preferencesManager.userEmail}")
            Timber.d("===========================")

            Timber.d("loadSubUsers: Starting to fetch sub users...")

            // Check if user is company admin
            val isCompanyAdmin = preferencesManager.isCompanyAdmin
            val userType = preferencesManager.userType

            Timber.d("loadSubUsers: isCompanyAdmin=$isCompanyAdmin, userType=$userType")

            // This gate reads the locally stored admin flag before any network call, and a refused
            // user keeps whatever lists were loaded before.
            if (!isCompanyAdmin) {
                val errorMsg = "You don't have permission to view sub users (userType=$userType, isCompanyAdmin=$isCompanyAdmin)"
                Timber.e("loadSubUsers: $errorMsg")
                _error.value = errorMsg
                // return@launch exits only this coroutine and skips the reset at the end, so the
                // flag is cleared here first.
                _isLoading.value = false
                return@launch
            }

            val result = authRepository.listSubusers()
            result.onSuccess { users ->
                Timber.d("loadSubUsers: SUCCESS - ${users.size} users")
                _allSubUsers.value = users // Store for filtering
                _subUsers.value = users
                _error.value = null
            }.onFailure { error ->
                Timber.e(error, "loadSubUsers: FAILED")
                // The message is put in a string template, so a throwable with no message shows
                // the text "null".
                val errorMsg = "Failed to fetch sub users: ${error.message}"
                _error.value = errorMsg
            }

            _isLoading.value = false
        }
    }

    /**
     * A null subUserId is passed to the repository unchanged. A successful load replaces both
     * copies of the history, so any earlier search filter is dropped and the full new result is
     * shown.
     */
    fun loadChargingHistory(subUserId: Int? = null) {
        viewModelScope.launch {
            _isLoading.value = true
            _error.value = null

            val result = authRepository.getCompanyChargingHistory(subUserId)
            result.onSuccess { history ->
                Timber.d("loadChargingHistory: SUCCESS - ${history.size} records")
                _allChargingHistory.value = history // Store for filtering
                _chargingHistory.value = history
            }.onFailure { error ->
                Timber.e(error, "loadChargingHistory: FAILED")
                _error.value = error.message ?: "Failed to load charging history"
            }

            _isLoading.value = false
        }
    }

    fun selectSubUser(subuser: Subuser) {
        // The selection changes at once, while its history only replaces the list when the
        // launched load succeeds.
        _selectedSubUser.value = subuser
        loadChargingHistory(subuser.id)
    }

    fun searchSubUsers(query: String?) {
        // An empty or whitespace-only query such as "  " restores the full stored list.
        if (query.isNullOrBlank()) {
            _subUsers.value = _allSubUsers.value
        } else {
            // For example, "ab" matches username "Abel".
            val filtered = _allSubUsers.value.filter { subUser -> subUser.matchesSearch(query) }
            _subUsers.value = filtered
        }
    }

    fun searchChargingHistory(query: String?) {
        if (query.isNullOrBlank()) {
            _chargingHistory.value = _allChargingHistory.value
        } else {
            // A record matches if any one of three fields contains the query, ignoring case. A
            // null field counts as no match, and transactionId is turned into text first, so the
            // query "12" matches id 3120.
            val filtered = _allChargingHistory.value.filter { record ->
                record.subuserName?.contains(query, ignoreCase = true) == true ||
                        record.chargerName?.contains(query, ignoreCase = true) == true ||
                        record.transactionId?.toString()?.contains(query, ignoreCase = true) == true
            }
            _chargingHistory.value = filtered
        }
    }
}

/**
 * The sub-user search of the dashboard and the users screen: username, e-mail or RFID tag, ignoring case.
 * Email and rfidTag may be null; the "== true" checks treat a null field as no match.
 */
internal fun Subuser.matchesSearch(query: String): Boolean =
    username.contains(query, ignoreCase = true) ||
            email?.contains(query, ignoreCase = true) == true ||
            rfidTag?.contains(query, ignoreCase = true) == true
