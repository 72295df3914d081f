package hu.quatevel.app.data.repository

import hu.quatevel.app.data.api.ApiService
import hu.quatevel.app.data.model.AddSubuserRequest
import hu.quatevel.app.data.model.CompanyChargeRecord
import hu.quatevel.app.data.model.DeleteSubuserRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * Authentication Repository
 * Handles authentication operations
 */
class AuthRepository(
    val apiService: ApiService
) {
    
    /**
     * Runs on the IO dispatcher and never throws; every outcome, network errors included, comes
     * back as a Result. An e-mail without '@' is sent whole as the name, so "bob" gives name
     * "bob". The password field is always empty.
     */
    suspend fun addSubuser(email: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            Timber.d("addSubuser: Adding subuser with email=$email")
            // The part of the e-mail before '@' is used as the display name
            val response = apiService.addSubuser(
                AddSubuserRequest(
                    name = email.substringBefore("@"),
                    email = email,
                    password = ""
                )
            )
            
            // Needs both a 2xx status and success == true in the body; a 2xx with a missing body
            // or success false counts as failure.
            if (response.isSuccessful && response.body()?.success == true) {
                Timber.d("addSubuser: Success")
                Result.success(Unit)
            } else {
                // For non-2xx responses Retrofit's body() is null, so the server's message is not
                // read and the fixed fallback text is used.
                val errorMsg = response.body()?.message ?: "Failed to add subuser"
                Timber.e("addSubuser: $errorMsg")
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Timber.e(e, "addSubuser: Exception")
            Result.failure(e)
        }
    }
    
    suspend fun deleteSubuser(subuserId: Int): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            Timber.d("deleteSubuser: Deleting subuser id=$subuserId")
            val response = apiService.deleteSubuser(
                DeleteSubuserRequest(id = subuserId)
            )
            
            if (response.isSuccessful && response.body()?.success == true) {
                Timber.d("deleteSubuser: Success")
                Result.success(Unit)
            } else {
                val errorMsg = response.body()?.message ?: "Failed to delete subuser"
                Timber.e("deleteSubuser: $errorMsg")
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Timber.e(e, "deleteSubuser: Exception")
            Result.failure(e)
        }
    }
    
    /**
     * Get company charging history
     * Returns list of charging records
     */
    suspend fun getCompanyChargingHistory(subUserId: Int?): Result<List<CompanyChargeRecord>> = withContext(Dispatchers.IO) {
        try {
            Timber.d("getCompanyChargingHistory: Fetching history for subUserId=$subUserId")
            // subUserId is passed on as-is, null included.
            val response = apiService.getCompanyChargingHistory(subUserId)
            
            if (response.isSuccessful && response.body()?.success == true) {
                // A successful response without a charges field yields an empty list, not a
                // failure.
                val history = response.body()?.charges ?: emptyList()
                Timber.d("getCompanyChargingHistory: SUCCESS - ${history.size} records")
                Result.success(history)
            } else {
                val errorMsg = response.body()?.message ?: "Failed to fetch charging history"
                Timber.e("getCompanyChargingHistory: $errorMsg")
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Timber.e(e, "getCompanyChargingHistory: Exception")
            Result.failure(e)
        }
    }
}
