/*
 * Loads the connector list for a charger through the repository's apiService and returns it as a
 * Result. It logs the response code and, on success, each connector's number, status and cable
 * state. A body counts only when it is non-null and its success flag is true. Every other outcome
 * becomes a failure with a short message, and thrown exceptions are returned as the failure.
 */
package hu.quatevel.app.data.repository

import android.util.Log

import hu.quatevel.app.data.model.ConnectorsResponse

internal suspend fun fetchConnectors(repository: ChargingRepository, chargerId: Int): Result<ConnectorsResponse> {
        return try {
            Log.d("ChargingRepository", "getConnectors: Fetching connectors for charger ID: $chargerId")

            val response = repository.apiService.getConnectors(chargerId)

            Log.d("ChargingRepository", "getConnectors: Response code: ${response.code()}")

            if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.success) {
                    Log.d("ChargingRepository", "getConnectors: SUCCESS - Found ${body.connectors.size} connectors")
                    Log.d("ChargingRepository", "getConnectors: Charger online status: ${body.chargerOnline}")

                    // This loop only logs; the body is returned unchanged.
                    body.connectors.forEach { connector ->
                        Log.d("ChargingRepository",
                            "getConnectors:   - Connector #${connector.connectorNumber}: ${connector.status} " +
                                    "(cable connected: ${connector.isCableConnected})")
                    }

                    Result.success(body)
                } else {
                    val errorMsg = "API returned success=false"
                    Log.e("ChargingRepository", "getConnectors: $errorMsg")
                    Result.failure(Exception(errorMsg))
                }
            } else {
                // The error body is not read here, so the message holds only the code, e.g. "HTTP
                // Error: 404".
                val errorMsg = "HTTP Error: ${response.code()}"
                Log.e("ChargingRepository", "getConnectors: $errorMsg")
                Result.failure(Exception(errorMsg))
            }
        } catch (e: Exception) {
            Log.e("ChargingRepository", "getConnectors: EXCEPTION", e)
            Result.failure(e)
        }
    }
