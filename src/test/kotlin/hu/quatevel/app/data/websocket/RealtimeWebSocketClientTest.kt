/*
 * Starts a session over REST, moves Backend's clock ahead, then builds the realtime repository
 * from WebSocketModule's provider functions, the same way the app wires it. Two collectors wait
 * for the first snapshot and the first meter value. Only then does the test connect with the same
 * token and subscribe. Both messages must name the started transaction and carry non-zero energy
 * and power.
 */
package hu.quatevel.app.data.websocket

import hu.quatevel.app.data.api.ApiClient
import hu.quatevel.app.data.api.ApiService
import hu.quatevel.app.data.api.AuthInterceptor
import hu.quatevel.app.data.local.PreferencesManager
import hu.quatevel.app.data.model.LoginRequest
import hu.quatevel.app.data.model.StartChargingRequest
import hu.quatevel.app.di.WebSocketModule
import hu.quatevel.stubs.HostRunner
import hu.quatevel.stubs.backend.Backend
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(HostRunner::class)
class RealtimeWebSocketClientTest {
    @Before
    fun setUp() = Backend.reset()

    @Test
    fun receivesSnapshotAndMeterValuesOfRunningSession() = runBlocking<Unit> {
        val prefs = PreferencesManager(RuntimeEnvironment.getApplication())
        val api: ApiService = ApiClient(AuthInterceptor(prefs)).createService()
        // The token is kept for the socket connection and also stored so AuthInterceptor can
        // authorise the start call.
        val token = api.login(LoginRequest("bence@zoldflotta.hu", "bence1234")).body()!!.token!!
        prefs.authToken = token
        val transactionId = api.startCharging(StartChargingRequest(11, "04B7C8D9")).body()!!.transactionId
        // Two minutes on Backend's clock, so the session has energy and power above zero.
        Backend.advanceSeconds(120)

        val repository = WebSocketModule.provideRealtimeRepository(WebSocketModule.provideRealtimeWebSocketClient(
            WebSocketModule.provideWebSocketOkHttpClient(), WebSocketModule.provideGson()))
        // UNDISPATCHED makes each collector subscribe before connect runs, so a message sent right
        // after subscribing cannot be missed. withTimeout bounds each wait at 10 s.
        val snapshot = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(10_000) { repository.snapshots.first() } }
        val meterValue = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(10_000) { repository.meterValues.first() } }
        // connect comes before subscribe, because subscribing needs an open connection.
        repository.connect(token)
        repository.subscribe()

        // single() also asserts there is exactly one active session.
        val session = snapshot.await().payload.activeSessions.single()
        assertEquals(transactionId, session.transactionId)
        assertTrue(session.energyKWh > 0)
        val payload = meterValue.await().payload
        assertEquals(transactionId, payload.transactionId)
        assertTrue(payload.Wh > 0 && payload.PowerKW > 0)
        // Disconnects so the socket is not left open after the test.
        repository.disconnect()
    }
}
