/*
 * Wraps the backend API for account and company management, turning each HTTP call into a Kotlin
 * Result and keeping the signed-in user's session data in PreferencesManager. The suspend methods
 * written out here move to Dispatchers.IO, call one ApiService endpoint and count a call as
 * successful only when the HTTP status is 2xx and the body's success flag is true. Any exception
 * they catch comes back as a failure instead of being thrown. getUserInfo and
 * saveCredentialsForBiometric write to the preferences, getCurrentUser and isLoggedIn read them
 * back without a network call, and logout clears them. The company methods (company info,
 * subusers, RFID tags, charging history) only read or change server data and leave the cached
 * session untouched.
 */
package hu.quatevel.app.data.repository

import hu.quatevel.app.data.api.ApiService
import hu.quatevel.app.data.local.PreferencesManager
import hu.quatevel.app.data.model.AddSubuserRequest
import hu.quatevel.app.data.model.ChangePasswordRequest
import hu.quatevel.app.data.model.CompanyChargeRecord
import hu.quatevel.app.data.model.CompanyInfo
import hu.quatevel.app.data.model.DeleteSubuserRequest
import hu.quatevel.app.data.model.LoginResponse
import hu.quatevel.app.data.model.RegisterRequest
import hu.quatevel.app.data.model.RegisterResponse
import hu.quatevel.app.data.model.Subuser
import hu.quatevel.app.data.model.UpdateCompanyNameRequest
import hu.quatevel.app.data.model.UpdateSubuserRfidRequest
import hu.quatevel.app.data.model.User
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Singleton scope gives one instance per injector component, so every caller shares the same
 * ApiService and PreferencesManager and sees the same cached session.
 */
@Singleton
class AuthRepository @Inject constructor(
    val apiService: ApiService,
    val preferencesManager: PreferencesManager
) {

    /**
     * Stores the token, the user, the admin flag and the normalized RFID tag (AuthRepositoryLogin.kt).
     */
    suspend fun login(email: String, password: String): Result<LoginResponse> =
        withContext(Dispatchers.IO) { loginAndStore(email, password) }

    suspend fun register(
        name: String,
        email: String,
        password: String
    ): Result<RegisterResponse> = withContext(Dispatchers.IO) {
        // Registration writes nothing to preferences, so isLoggedIn and getCurrentUser are
        // unchanged by a successful call.
        try {
            val response = apiService.register(RegisterRequest(name, email, password))

            // Both checks are needed because an HTTP 200 can still carry success=false, and on a
            // non-2xx reply Retrofit's body() is null, so the safe call gives null rather than
            // true.
            if (response.isSuccessful && response.body()?.success == true) {
                // The !! is reached only after the check above has seen a non-null body whose
                // success is true.
                Result.success(response.body()!!)
            } else {
                // The server's message is preferred; the fixed text is used when the body is
                // missing, as on a non-2xx reply, or carries no message.
                Result.failure(Exception(response.body()?.message ?: "Registration failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Always returns Result.success, because local session data is cleared whether the server call
     * returns or throws, so the user is signed out locally even when offline.
     */
    suspend fun logout(): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            apiService.logout()
            preferencesManager.clearAll()
            Result.success(Unit)
        } catch (e: Exception) {
            // Even if API call fails, clear local data
            Timber.w("logout: Server logout failed, but clearing local session")
            preferencesManager.clearAll()
            Result.success(Unit)
        }
    }

    fun isLoggedIn(): Boolean = preferencesManager.isLoggedIn()

    fun hasSavedCredentials(): Boolean = preferencesManager.hasSavedCredentials()

    /**
     * Stores the e-mail and password as given so that loginWithSavedCredentials can later replay
     * them through login.
     */
    fun saveCredentialsForBiometric(email: String, password: String) {
        preferencesManager.savedEmail = email
        preferencesManager.savedPassword = password
    }

    /**
     * No withContext here, because login itself moves the work to Dispatchers.IO.
     */
    suspend fun loginWithSavedCredentials(): Result<LoginResponse> {
        val email = preferencesManager.savedEmail
        val password = preferencesManager.savedPassword

        // Null and empty both count as missing, so a stored e-mail with an empty password fails
        // with "No saved credentials" without any network call.
        return if (!email.isNullOrEmpty() && !password.isNullOrEmpty()) {
            login(email, password)
        } else {
            Result.failure(Exception("No saved credentials"))
        }
    }

    /**
     * Builds a User only from preferences, with no network call, and returns null when isLoggedIn
     * is false. The user and isAdmin fields are always null, and userType is left out even though
     * getUserInfo caches it. Values are only as current as the last write to preferences.
     */
    fun getCurrentUser(): User? {
        return if (preferencesManager.isLoggedIn()) {
            User(
                id = preferencesManager.userId,
                email = preferencesManager.userEmail,
                name = preferencesManager.userName,
                balance = preferencesManager.userBalance,
                user = null,
                rfidTag = preferencesManager.rfidTag,
                isAdmin = null,
                isCompanyAdmin = preferencesManager.isCompanyAdmin()
            )
        } else null
    }

    /**
     * Fetch fresh user data from server
     * IMPORTANT: Use this to get the latest company admin status and balance
     */
    suspend fun getUserInfo(): Result<User> = withContext(Dispatchers.IO) {
        // Preferences are written only on the success path with a non-null user, so any failure
        // leaves the previously cached values as they were.
        try {
            Timber.d("getUserInfo: Fetching fresh user data from API")

            val response = apiService.getUserInfo()

            // A reply that passes both checks but has no user object is still treated as a
            // failure, not as a success holding null.
            if (response.isSuccessful && response.body()?.success == true) {
                val user = response.body()?.user
                if (user != null) {
                    Timber.d("getUserInfo: Updating cached data - id=${user.id}, balance=${user.balance}, isCompanyAdmin=${user.isCompanyAdmin}, userType=${user.userType}")

                    // Update all cached user data
                    preferencesManager.userId = user.id
                    preferencesManager.userName = user.name
                    preferencesManager.userEmail = user.email
                    // Balance falls back from balance to egyenleg to 0f. For example, balance null
                    // and egyenleg 12.5 stores 12.5, and both null stores 0.
                    preferencesManager.userBalance = user.balance ?: user.egyenleg ?: 0f
                    preferencesManager.userType = user.userType

                    // IMPORTANT: Update company admin flag
                    preferencesManager.isCompanyAdminFlag = user.isCompanyAdmin ?: false

                    Timber.d("getUserInfo: \u2705 Saved isCompanyAdmin=${user.isCompanyAdmin}, userType=${user.userType}")

                    Result.success(user)
                } else {
                    Timber.e("getUserInfo: User data is null in response")
                    Result.failure(Exception("No user data"))
                }
            } else {
                // The HTTP code appears only in the fallback text, so a 401 with no body gives
                // "Failed to get user info (HTTP 401)".
                val errorMsg = response.body()?.message ?: "Failed to get user info (HTTP ${response.code()})"
                Timber.e("getUserInfo: $errorMsg")
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Timber.e(e, "getUserInfo: Exception")
            Result.failure(e)
        }
    }

    /**
     * Change user password
     */
    suspend fun changePassword(newPassword: String): Result<Unit> = withContext(Dispatchers.IO) {
        // Only the new password is sent. The cached session and the savedPassword used by
        // loginWithSavedCredentials are not changed here.
        try {
            Timber.d("changePassword: Attempting password change")

            val response = apiService.changePassword(
                ChangePasswordRequest(newPassword, null)
            )

            if (response.isSuccessful && response.body()?.success == true) {
                Timber.d("changePassword: Success")
                Result.success(Unit)
            } else {
                val errorMsg = response.body()?.message ?: "Failed to change password"
                Timber.e("changePassword: $errorMsg")
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Timber.e(e, "changePassword: Exception")
            Result.failure(e)
        }
    }

    /**
     * Update company name
     */
    suspend fun updateCompanyName(companyName: String): Result<String> = withContext(Dispatchers.IO) {
        try {
            Timber.d("updateCompanyName: Updating to '$companyName'")

            val response = apiService.updateCompanyName(
                UpdateCompanyNameRequest(companyName = companyName)
            )

            if (response.isSuccessful && response.body()?.success == true) {
                // Returns the name the server reports, or echoes the requested name when the reply
                // leaves it out; nothing is cached.
                val updatedName = response.body()?.companyName ?: companyName
                Timber.d("updateCompanyName: Success - $updatedName")
                Result.success(updatedName)
            } else {
                val errorMsg = response.body()?.message ?: "Failed to update company name"
                Timber.e("updateCompanyName: $errorMsg")
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Timber.e(e, "updateCompanyName: Exception")
            Result.failure(e)
        }
    }

    /**
     * Get company info
     */
    suspend fun getCompanyInfo(): Result<CompanyInfo> = withContext(Dispatchers.IO) {
        try {
            Timber.d("getCompanyInfo: Fetching company info via users_management.php?action=get_company_info")

            // The action string picks the operation on the server endpoint, just as listSubusers
            // passes "list_subusers".
            val response = apiService.getCompanyInfo("get_company_info")

            if (response.isSuccessful && response.body()?.success == true) {
                val company = response.body()?.company
                // A successful reply without a company object becomes a failure rather than a null
                // result.
                if (company != null) {
                    Timber.d("getCompanyInfo: Success - ${company.companyName}, ${company.subuserCount} subusers")
                    Result.success(company)
                } else {
                    Timber.e("getCompanyInfo: Company data is null")
                    Result.failure(Exception("No company data"))
                }
            } else {
                val errorMsg = response.body()?.message ?: "Failed to get company info (HTTP ${response.code()})"
                Timber.e("getCompanyInfo: $errorMsg")
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Timber.e(e, "getCompanyInfo: Exception")
            Result.failure(e)
        }
    }

    /**
     * List subusers in company
     */
    suspend fun listSubusers(): Result<List<Subuser>> = withContext(Dispatchers.IO) {
        try {
            Timber.d("listSubusers: Fetching subusers list via users_management.php?action=list_subusers")

            val response = apiService.listSubusers("list_subusers")
            Timber.d("listSubusers: Response code=${response.code()}, isSuccessful=${response.isSuccessful}")

            // The HTTP status and the body flag are checked separately here. An HTTP error gets a
            // message chosen by status code, for example 403 yields the "Forbidden" text, while a
            // 2xx reply with success=false uses the body's message.
            if (response.isSuccessful) {
                val body = response.body()
                Timber.d("listSubusers: Response body success=${body?.success}")

                if (body?.success == true) {
                    // A successful reply with no subusers list gives an empty list, not a failure.
                    val subusers = body.subusers ?: emptyList()
                    Timber.d("listSubusers: Success - ${subusers.size} subusers")
                    Result.success(subusers)
                } else {
                    val errorMsg = body?.message ?: "API returned success=false"
                    Timber.e("listSubusers: API error - $errorMsg")
                    Result.failure(Exception(errorMsg))
                }
            } else {
                // Codes not listed fall through to the generic text built from the status code and
                // its reason phrase from response.message().
                val errorMsg = when (response.code()) {
                    401 -> "Unauthorized - please login again"
                    403 -> "Forbidden - you don't have permission to view sub users"
                    404 -> "Not found - endpoint may be incorrect"
                    500 -> "Server error - please try again later"
                    else -> "HTTP error ${response.code()}: ${response.message()}"
                }
                Timber.e("listSubusers: HTTP ${response.code()} - $errorMsg")
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Timber.e(e, "listSubusers: Exception")
            Result.failure(e)
        }
    }

    /**
     * Runs on the IO dispatcher and never throws; every outcome, network errors included, comes
     * back as a Result. An e-mail without '@' is sent whole as the name, so "bob" gives name
     * "bob". The RFID tag is sent empty; it is set later with updateSubuserRfid.
     */
    suspend fun addSubuser(email: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            Timber.d("addSubuser: Adding subuser with email=$email")
            // The part of the e-mail before '@' is used as the display name
            val response = apiService.addSubuser(
                AddSubuserRequest(
                    username = email.substringBefore("@"),
                    email = email,
                    rfidTag = ""
                )
            )
            
            // Success depends only on the server reply; no subuser list is held here, so a
            // displayed list stays stale until listSubusers or listSubUsers is called again.
            if (response.isSuccessful && response.body()?.success == true) {
                Timber.d("addSubuser: Success")
                Result.success(Unit)
            } else {
                val errorMsg = response.body()?.message ?: "Failed to add subuser"
                Timber.e("addSubuser: $errorMsg")
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Timber.e(e, "addSubuser: Exception")
            Result.failure(e)
        }
    }
    
    /**
     * Delete subuser from company
     */
    suspend fun deleteSubuser(subuserId: Int): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            Timber.d("deleteSubuser: Deleting subuser ID=$subuserId")

            val response = apiService.deleteSubuser(DeleteSubuserRequest(subuserId))

            // Same success rule as the other calls, and the same rule holds for the list: nothing
            // cached here changes after a deletion.
            if (response.isSuccessful && response.body()?.success == true) {
                Timber.d("deleteSubuser: Success")
                Result.success(Unit)
            } else {
                val errorMsg = response.body()?.message ?: "Failed to delete user"
                Timber.e("deleteSubuser: $errorMsg")
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Timber.e(e, "deleteSubuser: Exception")
            Result.failure(e)
        }
    }

    /**
     * Update subuser RFID tag
     */
    suspend fun updateSubuserRfid(subuserId: Int, rfidTag: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            Timber.d("updateSubuserRfid: Updating RFID for subuser ID=$subuserId, newRfid=$rfidTag")

            // The tag is sent exactly as passed, with no trimming or case change, and an empty
            // string is forwarded as it is.
            val response = apiService.updateSubuserRfid(
                UpdateSubuserRfidRequest(subuserId = subuserId, rfidTag = rfidTag)
            )

            if (response.isSuccessful && response.body()?.success == true) {
                Timber.d("updateSubuserRfid: Success")
                Result.success(Unit)
            } else {
                val errorMsg = response.body()?.message ?: "Failed to update RFID tag"
                Timber.e("updateSubuserRfid: $errorMsg")
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Timber.e(e, "updateSubuserRfid: Exception")
            Result.failure(e)
        }
    }

    /**
     * List all sub users
     * Endpoint: users_management.php?action=list_subusers
     */
    suspend fun listSubUsers(): Result<List<Subuser>> = withContext(Dispatchers.IO) {
        // Uses the same endpoint action as listSubusers but merges HTTP and body failures into one
        // message. For example, a 403 with no body gives "Failed to fetch sub users (HTTP 403)".
        try {
            Timber.d("listSubUsers: Fetching sub users list via users_management.php?action=list_subusers")

            val response = apiService.listSubusers("list_subusers")

            if (response.isSuccessful && response.body()?.success == true) {
                val users = response.body()?.subusers ?: emptyList()
                Timber.d("listSubUsers: SUCCESS - ${users.size} users")
                Result.success(users)
            } else {
                val errorMsg = response.body()?.message ?: "Failed to fetch sub users (HTTP ${response.code()})"
                Timber.e("listSubUsers: $errorMsg")
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Timber.e(e, "listSubUsers: Exception")
            Result.failure(e)
        }
    }

    /**
     * Get company charging history, optionally for a single sub user
     */
    suspend fun getCompanyChargingHistory(subUserId: Int? = null): Result<List<CompanyChargeRecord>> = withContext(Dispatchers.IO) {
        try {
            Timber.d("\uD83D\uDCCA Fetching company charging history from API")

            // subUserId is passed through unchanged, and null is its default value.
            val response = apiService.getCompanyChargingHistory(subUserId)

            val body = response.body()
            Timber.d("\uD83D\uDCCA Response code: ${response.code()}, success=${body?.success}")

            // Branches are tried in order, so 401 and 403 always get their fixed messages even if
            // a body is present. Every other failure, including a 2xx reply with success=false,
            // uses the body's message or falls back to "HTTP <code>", such as "HTTP 500".
            when {
                response.isSuccessful && body?.success == true -> {
                    // body is known to be non-null here because its success field compared equal
                    // to true, and a missing charges list becomes an empty list.
                    val records = body.charges ?: emptyList()
                    Timber.d("\uD83D\uDCCA Successfully loaded ${records.size} charge records")
                    Result.success(records)
                }
                response.code() == 401 -> {
                    Timber.e("\u274C 401 Unauthorized - Session expired")
                    Result.failure(Exception("Session expired - please login again"))
                }
                response.code() == 403 -> {
                    Timber.e("\u274C 403 Forbidden - Not authorized as company admin")
                    Result.failure(Exception("Not authorized as company admin"))
                }
                else -> {
                    val error = body?.message ?: "HTTP ${response.code()}"
                    Timber.e("\u274C Charging history failed: $error")
                    Result.failure(Exception(error))
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "\u274C Exception fetching charging history: ${e.message}")
            Result.failure(e)
        }
    }
}
