package hu.quatevel.app.ui.auth

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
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

    fun isLoggedIn(): Boolean = authRepository.isLoggedIn()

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
