/*
 * Polls the user's active charging session about once per second until one appears on the
 * requested connector. On a match it stores the transaction, connector and charger IDs on the view
 * model, publishes the active connector, clears the waiting flag and hands over to
 * startChargingDataPolling. The attempt counter lives in a caller-supplied Ref.IntRef, so the
 * caller shares the count with this loop. If every attempt is used up, it resets the charging
 * state and sets an error instead.
 */
package hu.quatevel.app.ui.charger

import android.util.Log

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Polls for the transaction ID of a just-started charging session,
 * then switches to regular charging data polling.
 */
internal suspend fun CoroutineScope.waitForTransactionId(
    model: ChargerViewModel,
    attempts: Ref.IntRef,
    maxAttempts: Int,
    connectorId: Int
) {
    // The loop stops on coroutine cancellation, on reaching maxAttempts, or through the early
    // return on a match.
    while (isActive && attempts.element < maxAttempts) {
        try {
            // The counter is raised before the request, so failed or thrown attempts also count
            // toward the limit.
            attempts.element++
            Log.d("ChargerViewModel", "Waiting for transaction ID... attempt ${attempts.element}/$maxAttempts")
            
            val response = model.chargingRepository.getUserActiveCharging()

            if (response.isSuccess) {
                val result = response.getOrNull()
                // A successful response with no active session, or with no charging object, is
                // treated as "not yet" and the loop keeps polling.
                if (result?.hasActive == true && result.charging != null) {
                    val charging = result.charging
                    
                    // Verify this is the connector we just started
                    if (charging.connectorId == connectorId) {
                        val txId = charging.transactionId
                        Log.d("ChargerViewModel", "✅ TRANSACTION ID FOUND: $txId")
                        Log.d("ChargerViewModel", "Power: ${charging.powerKw} kW, Energy: ${charging.energyKwh} kWh")
                        
                        // Store the transaction data
                        model.currentTransactionId = txId
                        model.currentConnectorId = charging.connectorId
                        model.currentChargerId = charging.chargerId
                        
                        // Mark the connector as active
                        model._activeConnectorId.postValue(charging.connectorId)
                        
                        // Transaction ID found - stop waiting
                        model._waitingForChargingData.postValue(false)
                        
                        Log.d("ChargerViewModel", "Switching to normal charging data polling...")
                        
                        // Now start the regular polling with real transaction ID
                        model.startChargingDataPolling(txId)
                        // Returning here skips the timeout block, because a match can happen with
                        // attempts equal to maxAttempts.
                        return  // Exit this polling loop
                    } else {
                        Log.d("ChargerViewModel", "Found active charging but on different connector (${charging.connectorId})")
                    }
                } else {
                    Log.d("ChargerViewModel", "No active charging yet, waiting...")
                }
            }

            // Only a failed response carries an error; a success gives null here and nothing is
            // logged.
            val error = response.exceptionOrNull()
            if (error != null) {
                Log.e("ChargerViewModel", "Error checking for active charging: ${error.message}")
            }
            
            delay(1000)  // Wait 1 second before next check
            
        } catch (e: Exception) {
            Log.e("ChargerViewModel", "Error in transaction ID polling: ${e.message}", e)
            delay(1000)
        }
    }
    
    // Timeout - transaction ID never appeared
    if (attempts.element >= maxAttempts) {
        // For example, with maxAttempts 30 and no match, attempts ends at 30 and this branch runs;
        // after cancellation with fewer attempts, it does not.
        Log.e("ChargerViewModel", "❌ TIMEOUT: Transaction ID did not appear after 30 seconds")
        model._error.value = "Időtúllépés: A töltő nem válaszolt 30 másodperc alatt. Próbáld újra!"
        model._waitingForChargingData.value = false
        model._chargingStarted.value = false
        model._activeConnectorId.postValue(null)
    }
}
