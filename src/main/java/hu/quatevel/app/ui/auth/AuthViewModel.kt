package hu.quatevel.app.ui.auth

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import hu.quatevel.app.data.model.LoginResponse
import hu.quatevel.app.data.model.RegisterResponse
import hu.quatevel.app.data.repository.AuthRepository
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Login state and the refresh of the stored user data.
 */
@HiltViewModel
class AuthViewModel @Inject constructor(
    private val authRepository: AuthRepository
) : ViewModel() {

    companion object {
        private const val TAG = "AuthViewModel"
    }

    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _loginResult = MutableLiveData<Result<LoginResponse>>()
    val loginResult: LiveData<Result<LoginResponse>> = _loginResult

    private val _registerResult = MutableLiveData<Result<RegisterResponse>>()
    val registerResult: LiveData<Result<RegisterResponse>> = _registerResult

    /** True once the server session is closed and the local data cleared. */
    private val _loggedOut = MutableLiveData<Boolean>()
    val loggedOut: LiveData<Boolean> = _loggedOut

    fun isLoggedIn(): Boolean = authRepository.isLoggedIn()

    fun hasSavedCredentials(): Boolean = authRepository.hasSavedCredentials()

    /**
     * On success the credentials are kept for the saved-credential login; logging out keeps them
     * only while biometric login is enabled (PreferencesManager.clearAll).
     */
    fun login(email: String, password: String) {
        viewModelScope.launch {
            _isLoading.value = true
            val result = authRepository.login(email, password)
            if (result.isSuccess) authRepository.saveCredentialsForBiometric(email, password)
            Log.d(TAG, "login: success=${result.isSuccess}")
            _isLoading.value = false
            _loginResult.value = result
        }
    }

    fun loginWithSavedCredentials() {
        viewModelScope.launch {
            _isLoading.value = true
            val result = authRepository.loginWithSavedCredentials()
            Log.d(TAG, "loginWithSavedCredentials: success=${result.isSuccess}")
            _isLoading.value = false
            _loginResult.value = result
        }
    }

    fun register(name: String, email: String, password: String) {
        viewModelScope.launch {
            _isLoading.value = true
            val result = authRepository.register(name, email, password)
            Log.d(TAG, "register: success=${result.isSuccess}")
            _isLoading.value = false
            _registerResult.value = result
        }
    }

    /**
     * Logs out on the server and clears the stored user (saved credentials stay when biometric
     * login is on, PreferencesManager.clearAll).
     */
    fun logout() {
        viewModelScope.launch {
            authRepository.logout()
            Log.d(TAG, "Logged out")
            _loggedOut.value = true
        }
    }

    /**
     * Fetches the user from the server; the repository stores the user type and admin flag, which
     * callers read from the preferences afterwards.
     */
    fun refreshUserInfo() {
        viewModelScope.launch {
            authRepository.getUserInfo()
                .onSuccess { Log.d(TAG, "refreshUserInfo: user ${it.id} refreshed") }
                .onFailure { Log.e(TAG, "refreshUserInfo: ${it.message}") }
        }
    }
}
