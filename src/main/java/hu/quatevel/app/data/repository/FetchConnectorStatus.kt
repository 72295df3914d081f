/*
 * Asks the API for one connector's status through the repository's apiService and wraps the
 * outcome in a Result, so callers get failures as values rather than thrown exceptions. Success
 * needs both a 2xx response and a non-null body whose success flag is true.
 */
package hu.quatevel.app.data.repository

import android.util.Log

import hu.quatevel.app.data.model.ConnectorStatusResponse

internal suspend fun fetchConnectorStatus(repository: ChargingRepository, connectorId: Int): Result<ConnectorStatusResponse> {
        return try {
            Log.d("ChargingRepository", "getConnectorStatus: connectorId=$connectorId")
            val response = repository.apiService.getConnectorStatus(connectorId)

            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.success) {
                    Result.success(body)
                } else {
                    Result.failure(Exception("Failed to get connector status"))
                }
            } else {
                // The error body is read only for the log line. The returned failure carries just
                // the HTTP code.
                val errorBody = response.errorBody()?.string()
                Log.e("ChargingRepository", "getConnectorStatus: HTTP ${response.code()} ${response.message()} errorBody=$errorBody")
                Result.failure(Exception("Failed to get connector status (HTTP ${response.code()})"))
            }
        } catch (e: Exception) {
            Log.e("ChargingRepository", "getConnectorStatus: EXCEPTION", e)
            Result.failure(e)
        }
    }
