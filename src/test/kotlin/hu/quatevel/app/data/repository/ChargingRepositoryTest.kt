/*
 * Tests ChargingRepository against Backend as a logged-in fixture user. The first test reads the
 * charger list, one charger's details, its connectors and a connector status. The second runs a
 * whole session: start, active state, running data, stop, then history. The third pages the
 * history. Every call returns a Kotlin Result, so failures are checked with isFailure or
 * exceptionOrNull rather than by catching exceptions.
 */
package hu.quatevel.app.data.repository

import hu.quatevel.app.TestUtil.charging
import hu.quatevel.app.TestUtil.loginAs
import hu.quatevel.app.TestUtil.prefs
import hu.quatevel.stubs.HostRunner
import hu.quatevel.stubs.backend.Backend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(HostRunner::class)
class ChargingRepositoryTest {

    @Before
    fun resetBackend() = Backend.reset()

    @Test
    fun chargersDetailsConnectorsAndStatus() = runBlocking {
        loginAs("peter@example.hu", "peter1234")
        val chargers = charging.getChargers().getOrThrow()
        // The names are compared as an ordered list, so the server's order must be kept.
        assertEquals(listOf("Deák tér", "Margitsziget", "Debrecen Fórum"), chargers.map { it.name })

        val deak = charging.getChargerDetails(1).getOrThrow()
        assertEquals("EVB22-0001", deak.serial)
        assertEquals(listOf(1, 2), deak.connectors!!.map { it.connectorNumber })
        // An unknown charger id gives a failed Result, not a thrown exception.
        assertTrue(charging.getChargerDetails(999).isFailure)

        val connectors = charging.getConnectors(1).getOrThrow().connectors
        // Connector ids (11, 12) are not the same as connector numbers (1, 2) in the details;
        // start, status and stop take the id.
        assertEquals(listOf(11, 12), connectors.map { it.connectorId })
        assertEquals("Available", charging.getConnectorStatus(11).getOrThrow().status)
    }

    @Test
    fun startFollowStopAndHistory() = runBlocking {
        loginAs("peter@example.hu", "peter1234")
        // The RFID tag was stored by loginAs.
        val started = charging.startCharging(12, prefs.rfidTag!!).getOrThrow()
        val txId = started.transactionId!!

        val active = charging.getUserActiveCharging().getOrThrow()
        assertTrue(active.hasActive)
        assertEquals(12, active.charging!!.connectorId)
        // The active session's transactionId is a string while the start reply's is numeric, so
        // they are compared as text.
        assertEquals(txId.toString(), active.charging!!.transactionId)
        assertEquals("Charging", charging.getConnectorStatus(12).getOrThrow().status)

        // Moves Backend's clock ten minutes ahead so energy and cost have grown past zero.
        Backend.advanceSeconds(600)
        val data = charging.getChargingData(txId.toString()).getOrThrow()
        assertTrue(data.totalEnergyKwh!! > 0f)
        assertTrue(data.estimatedCost!! > 0f)
        // An unknown transaction fails with the server's own message as the exception message.
        assertEquals("A tranzakció nem található", charging.getChargingData("999").exceptionOrNull()?.message)

        val stopped = charging.stopCharging(txId, 1, 12).getOrThrow()
        // Either energy field may carry the value, so the first non-null one is checked.
        assertTrue((stopped.energyConsumed ?: stopped.totalEnergyKwh)!! > 0f)
        assertFalse(charging.getUserActiveCharging().getOrThrow().hasActive)
        // After the stop, the connector reports "Available" again.
        assertEquals("Available", charging.getConnectorStatus(12).getOrThrow().status)

        // first() is the session just stopped, so history lists the newest charge first.
        val last = charging.getCharges().getOrThrow().charges!!.first()
        assertEquals(txId, last.transactionId)
        assertNotNull(last.endTime)
        assertTrue(last.actualCost!! > 0f)
    }

    @Test
    fun historyPagesByLimitAndOffset() = runBlocking {
        loginAs("peter@example.hu", "peter1234")
        // Newest first, one at a time: limit 1, offset 0 gives 5003 and offset 1 gives 5002.
        assertEquals(listOf(5003), charging.getCharges(1, 0).getOrThrow().charges!!.map { it.transactionId })
        assertEquals(listOf(5002), charging.getCharges(1, 1).getOrThrow().charges!!.map { it.transactionId })
        // Offset 2 is past the end, so the page is empty rather than a failure.
        assertTrue(charging.getCharges(1, 2).getOrThrow().charges!!.isEmpty())
    }
}
