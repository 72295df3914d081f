/*
 * Logs a user in through the API and, when the server reports success, copies the token and the
 * user's profile into preferencesManager before returning the parsed response. A LoginRequest goes
 * to apiService.login, and the reply is accepted only when both the HTTP status and the body's
 * success flag agree. Only then are the token, balance, user type, company admin flag and
 * normalized RFID tag written. Any exception is turned into Result.failure rather than thrown to
 * the caller.
 */
package hu.quatevel.app.data.repository

import hu.quatevel.app.data.model.LoginRequest
import hu.quatevel.app.data.model.LoginResponse
import timber.log.Timber

/**
 * User login
 * Saves token and user data to PreferencesManager
 */
internal suspend fun AuthRepository.loginAndStore(email: String, password: String): Result<LoginResponse> {
    // Preference writes made before an exception stay stored, because the catch block does not
    // roll them back.
    return try {
        Timber.d("login: Attempting login for user=$email")

        val loginRequest = LoginRequest(email = email, password = password)
        val response = apiService.login(loginRequest)

        Timber.d("login: API response code=${response.code()}, success=${response.body()?.success}")

        // ⚠️ DEBUG: Log raw API response structure
        val loginResponse = response.body()
        Timber.d("login: RAW API RESPONSE:")
        Timber.d("login:   - success: ${loginResponse?.success}")
        Timber.d("login:   - message: ${loginResponse?.message}")
        // Only the presence of the tokens is logged, never their content
        Timber.d("login:   - token: ${loginResponse?.token?.let { "<hidden>" }}...")
        Timber.d("login:   - authToken: ${loginResponse?.authToken?.let { "<hidden>" }}...")
        Timber.d("login:   - user.id: ${loginResponse?.user?.id}")
        Timber.d("login:   - user.name: ${loginResponse?.user?.name}")
        Timber.d("login:   - user.email: ${loginResponse?.user?.email}")
        Timber.d("login:   - user.userType: '${loginResponse?.user?.userType}' ⚠️")
        Timber.d("login:   - user.companyName: ${loginResponse?.user?.companyName}")

        // An HTTP success alone is not enough: a body whose success is false or null falls into
        // the failure branch.
        if (response.isSuccessful && response.body()?.success == true) {
            // The condition above already proved that body() has success == true, so it is
            // non-null here.
            val body = response.body()!!

            Timber.d("login: Login successful, processing auth data")

            // Save token (backend may return "token" or "authToken")
            val token = body.token ?: body.authToken
            // If neither token field is set, nothing is written and any stored authToken is kept.
            // The masked form shows the first 8 and last 4 characters, so a 20-character token
            // shows 12 of them.
            val tokenMasked = if (token != null) {
                preferencesManager.authToken = token
                "${token.take(8)}...${token.takeLast(4)}"
            } else {
                "null"
            }
            Timber.d("login: Token saved: $tokenMasked")

            // Save all user data from API response
            body.user?.let { user ->
                // ⚠️ CRITICAL DEBUG: Log parsed user data
                val balanceToSave = user.balance ?: user.egyenleg ?: 0f
                // balanceToSave falls back from balance to egyenleg to 0f. A user object with
                // neither field therefore stores 0 and overwrites the old balance.
                Timber.d("login: ========================================")
                Timber.d("login: USER DATA FROM API:")
                Timber.d("login:   - id: ${user.id}")
                Timber.d("login:   - name: ${user.name}")
                Timber.d("login:   - email: ${user.email}")
                Timber.d("login:   - balance: $balanceToSave Ft ⚠️ CRITICAL")
                Timber.d("login:   - egyenleg: ${user.egyenleg} Ft (new API field)")
                Timber.d("login:   - userType: ${user.userType} ${if (user.userType == "company_sub") "🔴 SUB USER" else if (user.userType == "company_admin") "👑 COMPANY ADMIN" else ""}")
                Timber.d("login:   - isCompanyAdmin: ${user.isCompanyAdmin} ⚠️ COMPANY ADMIN FLAG")
                Timber.d("login:   - companyName: ${user.companyName}")
                Timber.d("login:   - parentUserId: ${user.parentUserId}")
                val rawRfid = user.rfidTag ?: user.rfid_tag
                // Colons are removed and letters uppercased, so "ab:cd:12" becomes "ABCD12". A
                // missing tag stays null.
                val normalizedRfid = rawRfid?.replace(":", "")?.uppercase()
                Timber.d("login:   - rfidTag FROM API: '$rawRfid' (rfidTag='${user.rfidTag}', rfid_tag='${user.rfid_tag}')")
                Timber.d("login:   - rfidTag NORMALIZED: '$normalizedRfid'")
                Timber.d("login:   - isAdmin: ${user.isAdmin}")
                Timber.d("login: ========================================")

                // These writes happen only when body.user is present. Otherwise the values from an
                // earlier login remain.
                preferencesManager.userId = user.id
                preferencesManager.userName = user.name
                preferencesManager.userEmail = user.email
                // Use balance if available, fallback to egyenleg (new API field)
                preferencesManager.userBalance = balanceToSave
                preferencesManager.userType = user.userType

                // ⚠️ CRITICAL: Save is_company_admin flag
                if (user.isCompanyAdmin == true || user.userType == "company_admin") {
                    preferencesManager.isCompanyAdminFlag = true
                    Timber.d("login: ⚠️ COMPANY ADMIN FLAG SAVED: true")
                } else {
                    // An explicit false is written so that an earlier admin login cannot leave the
                    // flag set.
                    preferencesManager.isCompanyAdminFlag = false
                }

                // ⚠️ CRITICAL: Save normalized RFID tag
                Timber.d("login: ⚠️ SAVING RFID TAG: '$normalizedRfid' (original: '$rawRfid')")
                preferencesManager.rfidTag = normalizedRfid

                // ⚠️ VERIFY: Read back the value we just saved
                val verifyRfid = preferencesManager.rfidTag
                // The read-back is only logged and does not affect the returned Result.
                Timber.d("login: ⚠️ VERIFY RFID TAG SAVED: '$verifyRfid' (matches=${verifyRfid == normalizedRfid})")

                Timber.d("login: Saved balance to prefs: $balanceToSave Ft")
            }

            // Verify token was saved
            val savedToken = preferencesManager.authToken
            Timber.d("login: Verification - token in storage: ${savedToken?.let { "${it.take(8)}...${it.takeLast(4)}" } ?: "null"}")
            Timber.d("login: isLoggedIn=${preferencesManager.isLoggedIn()}")

            // The caller gets the body as the API sent it, with un-normalized RFID fields. Only
            // the preferences hold the normalized tag.
            Result.success(body)
        } else {
            // For an HTTP 401 with no parsed body, the message is "Login failed (HTTP 401)".
            val errorMessage = response.body()?.message ?: "Login failed (HTTP ${response.code()})"
            Timber.e("login: Failed - $errorMessage")
            Result.failure(Exception(errorMessage))
        }
    } catch (e: Exception) {
        Timber.e(e, "login: Exception")
        Result.failure(e)
    }
}
