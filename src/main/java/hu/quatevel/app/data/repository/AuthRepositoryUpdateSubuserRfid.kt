/*
 * Assigns an RFID tag to a subuser through the API. It returns Unit only when both the HTTP status
 * and the body's success flag indicate success. The tag is sent exactly as given, without the
 * colon removal and uppercasing done at login, and exceptions come back as Result.failure.
 */
package hu.quatevel.app.data.repository

import hu.quatevel.app.data.model.UpdateSubuserRfidRequest
import timber.log.Timber

/**
 * Update subuser RFID
 *
 * @param subuserId Subuser ID
 * @param rfidTag RFID tag
 * @return Result<Unit>
 */
suspend fun AuthRepository.updateSubuserRfid(subuserId: Int, rfidTag: String): Result<Unit> {
    return try {
        Timber.d("updateSubuserRfid: Updating RFID for subuser id=$subuserId")

        val request = UpdateSubuserRfidRequest(subuserId, rfidTag)
        val response = apiService.updateSubuserRfid(request)

        if (response.isSuccessful && response.body()?.success == true) {
            Timber.d("updateSubuserRfid: Success")
            Result.success(Unit)
        } else {
            // The server's message is used when the body has one. Otherwise a fixed text is
            // returned.
            val errorMessage = response.body()?.message ?: "Failed to update RFID"
            Timber.e("updateSubuserRfid: $errorMessage")
            Result.failure(Exception(errorMessage))
        }
    } catch (e: Exception) {
        Timber.e(e, "updateSubuserRfid: Exception")
        Result.failure(e)
    }
}
