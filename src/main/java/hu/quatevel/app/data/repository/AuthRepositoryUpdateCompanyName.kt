/*
 * Sends a new company name to the API and returns the name the server reports back. The request
 * fails unless the HTTP call succeeds and the body's success flag is true. Any exception is
 * returned as Result.failure.
 */
package hu.quatevel.app.data.repository

import hu.quatevel.app.data.model.UpdateCompanyNameRequest
import timber.log.Timber

/**
 * Update company name
 *
 * @param companyName New company name
 * @return Result<String> - Updated company name
 */
suspend fun AuthRepository.updateCompanyName(companyName: String): Result<String> {
    return try {
        Timber.d("updateCompanyName: Updating to '$companyName'")

        val request = UpdateCompanyNameRequest(companyName)
        val response = apiService.updateCompanyName(request)

        if (response.isSuccessful && response.body()?.success == true) {
            // If the server omits companyName in a successful reply, the requested name is
            // returned instead.
            val updatedName = response.body()?.companyName ?: companyName
            Timber.d("updateCompanyName: Success - $updatedName")
            Result.success(updatedName)
        } else {
            val errorMessage = response.body()?.message ?: "Failed to update company name"
            Timber.e("updateCompanyName: $errorMessage")
            Result.failure(Exception(errorMessage))
        }
    } catch (e: Exception) {
        Timber.e(e, "updateCompanyName: Exception")
        Result.failure(e)
    }
}
