// Stand-in for the app's REST/realtime backend (a server that commands charging stations, not rebuilt
// here): an okhttp MockWebServer on a free loopback port that serves every ApiService endpoint the app
// calls, with bearer-token auth, from the in-memory State, plus the realtime socket at /realtime.
// Tests and the start command start it through Backend.baseUrl; HostRunner points the app at it.
package hu.quatevel.stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.net.InetAddress
import java.util.logging.Level
import java.util.logging.Logger
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

object Backend {
    internal val lock = Any()
    internal val gson = Gson()
    internal var state = State.load()
        private set
    private val server = MockWebServer()

    /** Starts the server on first use; "http://127.0.0.1:PORT/". */
    val baseUrl: String by lazy {
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        "http://127.0.0.1:${server.port}/"
    }

    /** Re-seeds the state from backend-seed.json, drops tokens and sockets, and sets the clock back. */
    fun reset() = synchronized(lock) {
        Clock.offsetMs = 0
        state = State.load()
        Realtime.reset()
    }

    /** Moves the server clock forward, so running sessions charge for n more seconds. */
    fun advanceSeconds(n: Long) = synchronized(lock) { Clock.offsetMs += n * 1000 }

    private fun handle(request: RecordedRequest): MockResponse = try {
        synchronized(lock) { route(request) }
    } catch (f: Fail) {
        json(f.code, mapOf("success" to false, "message" to f.message))
    } catch (e: Exception) {
        json(500, mapOf("success" to false, "message" to "Szerverhiba: $e"))
    }

    private fun json(code: Int, body: Map<String, Any?>) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))

    private fun ok(vararg fields: Pair<String, Any?>) = json(200, mapOf("success" to true, *fields))

    private fun JsonObject.str(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString
    private fun JsonObject.int(key: String): Int? = str(key)?.toDoubleOrNull()?.toInt()
    private fun JsonObject.need(key: String): Int = int(key) ?: throw Fail(400, "Hiányzó mező: $key")

    private fun route(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        val body by lazy {
            runCatching { gson.fromJson(request.body.readUtf8(), JsonObject::class.java) }.getOrNull() ?: JsonObject()
        }
        val s = state
        when ("${request.method} ${url.encodedPath}") {
            "POST /api/login.php" -> {
                val (token, user) = s.login(body.str("email") ?: "", body.str("password") ?: "")
                return ok("message" to "Sikeres bejelentkezés", "token" to token, "user" to userJson(user))
            }
            "POST /api/register.php" -> {
                val user = s.register(body.str("name") ?: "", body.str("email") ?: "", body.str("password") ?: "")
                return ok("message" to "Sikeres regisztráció", "user_id" to user.id)
            }
        }
        val token = request.getHeader("Authorization")?.removePrefix("Bearer ")?.trim()
        val user = s.userByToken(token) ?: throw Fail(401, "Nincs bejelentkezve vagy lejárt a munkamenet")
        return when ("${request.method} ${url.encodedPath}") {
            "GET /realtime" -> MockResponse().withWebSocketUpgrade(Realtime.Connection(user.id))
            "POST /api/logout.php" -> {
                s.tokens.remove(token)
                ok("message" to "Kijelentkezve")
            }
            "GET /api/get_user_info.php" -> ok("user" to userJson(user))
            "POST /api/change_password.php" -> {
                user.password = body.str("new_password")?.takeIf { it.isNotBlank() } ?: throw Fail(400, "Az új jelszó nem lehet üres")
                ok("message" to "A jelszó megváltozott")
            }
            "GET /api/get_chargers.php" -> ok("chargers" to s.chargers.map(::chargerJson))
            "GET /api/get_charger_details.php" -> {
                val charger = s.charger(url.queryParameter("id")?.toIntOrNull() ?: -1) ?: throw Fail(404, "A töltő nem található")
                ok("charger" to chargerJson(charger))
            }
            "GET /api/get_connectors.php" -> {
                val c = s.charger(url.queryParameter("charger_id")?.toIntOrNull() ?: -1) ?: throw Fail(404, "A töltő nem található")
                ok("charger_online" to if (c.online) "online" else "offline", "charger_kwh_price" to c.kwhPrice,
                    "charger_power_kw" to c.powerKw, "last_heartbeat" to heartbeat(c),
                    "connectors" to c.connectors.map { k ->
                        val tx = s.sessions.find { it.connectorId == k.id && it.endedAt == null }
                        mapOf("connector_id" to k.id, "connector_number" to k.number, "connector_type" to k.type,
                            "status" to s.connectorStatus(c, k), "cable_connected" to if (tx != null) 1 else 0,
                            "has_active_session" to (tx != null), "active_charge_id" to tx?.id,
                            "transaction_id" to tx?.transactionId?.toString(), "max_amps" to k.maxAmps,
                            "max_voltage" to 400, "auto_corrected" to false)
                    })
            }
            "GET /api/get_connector_status.php" -> {
                val (c, k) = s.connector(url.queryParameter("connector_id")?.toIntOrNull() ?: -1)
                    ?: throw Fail(404, "A csatlakozó nem található")
                ok("status" to s.connectorStatus(c, k), "cable_connected" to (k.status == "Charging"), "last_update" to Clock.local())
            }
            "POST /api/start_charging.php" -> {
                val (session, started) = s.start(user, body.need("connectorId"), body.str("rfid_tag"))
                val (c, k) = s.connector(session.connectorId)!!
                ok("message" to if (started) "Töltés elindítva" else "User already has active session on this connector",
                    "transactionId" to session.transactionId, "transaction_id" to session.transactionId,
                    "charger_id" to c.id, "connector_id" to k.id, "connector_number" to k.number,
                    "start_time" to session.startedAt, "price_per_kwh" to session.pricePerKwh)
            }
            "POST /api/stop_charging.php" -> {
                val session = s.stop(user, body.need("transaction_id"), body.need("charger_id"), body.need("connector_id"))
                ok("message" to "Töltés leállítva", "transactionId" to session.transactionId,
                    "transaction_id" to session.transactionId, "energy_consumed" to session.energyKwh,
                    "total_energy_kwh" to session.energyKwh, "cost" to session.cost, "total_cost" to session.cost,
                    "duration_minutes" to s.durationSeconds(session) / 60, "new_balance" to user.balance)
            }
            "GET /api/get_charging_data.php" -> {
                val id = url.queryParameter("transaction_id")?.toIntOrNull()
                val session = s.sessions.find { it.transactionId == id && it.userId == user.id }
                    ?: throw Fail(404, "A tranzakció nem található")
                val (c, k) = s.connector(session.connectorId)!!
                val power = s.powerKw(session)
                ok("transaction_id" to session.transactionId.toString(),
                    "status" to if (session.endedAt == null) "Charging" else "completed",
                    "current_power_kw" to round3(power), "total_energy_kwh" to round3(s.energyKwh(session)),
                    "current_ampere" to round3(ampere(power)), "voltage" to VOLTAGE,
                    "duration_seconds" to s.durationSeconds(session), "estimated_cost" to s.costOf(session),
                    "price_per_kwh" to session.pricePerKwh, "has_real_data" to true, "waiting_for_data" to false,
                    "charger_serial" to c.serial, "connector_number" to k.number)
            }
            "GET /api/get_user_active_charging.php" -> {
                val session = s.activeSession(user.id) ?: return ok("has_active" to false, "message" to "Nincs aktív töltés")
                val (c, k) = s.connector(session.connectorId)!!
                ok("has_active" to true, "charging" to mapOf("transaction_id" to session.transactionId.toString(),
                    "charger_id" to c.id, "charger_name" to c.name, "charger_address" to c.address,
                    "connector_id" to k.id, "connector_number" to k.number, "start_time" to session.startedAt,
                    "duration_seconds" to s.durationSeconds(session), "power_kw" to round3(s.powerKw(session)),
                    "energy_kwh" to round3(s.energyKwh(session)), "cost_huf" to s.costOf(session),
                    "price_per_kwh" to session.pricePerKwh))
            }
            "GET /api/charges.php" -> {
                val mine = s.sessions.filter { it.userId == user.id }.sortedWith(newestFirst)
                val offset = url.queryParameter("offset")?.toIntOrNull()?.coerceAtLeast(0) ?: 0
                val limit = url.queryParameter("limit")?.toIntOrNull()?.coerceAtLeast(0) ?: 20
                ok("charges" to mine.drop(offset).take(limit).map(::chargeJson), "total_count" to mine.size)
            }
            "GET /api/users_management.php" -> {
                val company = s.admin(user)
                when (url.queryParameter("action")) {
                    "get_company_info" -> {
                        val done = s.companySessions(company).filter { it.endedAt != null }
                        ok("company" to mapOf("company_id" to company.id, "company_name" to company.name,
                            "email" to (company.email ?: user.email), "created_at" to company.createdAt,
                            "subuser_count" to s.subusers(company).size, "charge_count" to done.size,
                            "total_kwh" to round3(done.sumOf { it.energyKwh }), "total_cost" to done.sumOf { it.cost }))
                    }
                    "list_subusers" -> {
                        val subs = s.subusers(company).map { u ->
                            val done = s.companySessions(company).filter { it.userId == u.id && it.endedAt != null }
                            mapOf("id" to u.id, "username" to u.name, "email" to u.email, "rfid_tag" to u.rfidTag,
                                "balance" to u.balance, "created_at" to u.createdAt, "last_login" to u.lastLogin,
                                "charge_count" to done.size, "total_kwh" to round3(done.sumOf { it.energyKwh }),
                                "status" to if (s.activeSession(u.id) != null) "charging" else "active")
                        }
                        ok("subusers" to subs, "count" to subs.size)
                    }
                    else -> throw Fail(400, "Ismeretlen művelet")
                }
            }
            "POST /api/add_subuser.php" -> {
                val sub = s.addSubuser(user, s.admin(user), body.str("username"), body.str("email"), body.str("rfid_tag"))
                ok("message" to "${sub.name} hozzáadva alfelhasználóként")
            }
            "POST /api/delete_subuser.php" -> {
                s.removeSubuser(s.admin(user), body.int("subuser_id"))
                ok("message" to "Alfelhasználó törölve")
            }
            "POST /api/update_subuser_rfid.php" -> {
                val sub = s.subuser(s.admin(user), body.int("subuser_id"))
                val tag = body.str("rfid_tag")?.trim()?.ifEmpty { null } ?: throw Fail(400, "Az RFID kártya megadása kötelező")
                s.checkTagFree(tag, sub.id)
                sub.rfidTag = tag
                ok("message" to "RFID kártya frissítve")
            }
            "GET /api/get_company_charging_history.php" -> {
                val company = s.admin(user)
                val only = url.queryParameter("subuser_id")?.toIntOrNull()
                val charges = s.companySessions(company).filter { only == null || it.userId == only }
                    .sortedWith(newestFirst)
                    .map { t ->
                        mapOf("id" to t.id, "transaction_id" to t.transactionId.toString(), "subuser_id" to t.userId,
                            "subuser_name" to s.users[t.userId]?.name, "charger_name" to s.charger(t.chargerId)?.name,
                            "start_time" to t.startedAt, "end_time" to t.endedAt, "energy_kwh" to round3(s.energyKwh(t)),
                            "cost_huf" to s.costOf(t), "duration_minutes" to s.durationSeconds(t) / 60,
                            "connector_number" to s.connector(t.connectorId)?.second?.number)
                    }
                ok("charges" to charges, "total_count" to charges.size)
            }
            else -> throw Fail(404, "Ismeretlen végpont: ${request.method} ${url.encodedPath}")
        }
    }

    internal const val VOLTAGE = 400
    private val newestFirst = compareByDescending<Session> { it.startedAt }.thenByDescending { it.id }

    /** Three-phase current for the power at the nominal voltage. */
    internal fun ampere(powerKw: Double) = powerKw * 1000 / (Math.sqrt(3.0) * VOLTAGE)

    internal fun round3(x: Double) = Math.round(x * 1000) / 1000.0

    private fun heartbeat(c: Charger): String? = if (c.online) Clock.utc() else null

    private fun userJson(u: User) = mapOf("id" to u.id, "name" to u.name, "email" to u.email, "balance" to u.balance,
        "egyenleg" to u.balance, "rfid_tag" to u.rfidTag, "user_type" to u.userType, "is_company_admin" to u.isAdmin,
        "company_name" to state.companies[u.companyId]?.name, "parent_user_id" to u.parentUserId, "is_admin" to false)

    private fun chargerJson(c: Charger) = mapOf("charger_id" to c.id, "chargerid" to c.identity, "name" to c.name,
        "serial" to c.serial, "address" to c.address, "power_kw" to c.powerKw, "latitude" to c.latitude,
        "longitude" to c.longitude, "charger_type" to c.type, "vendor" to c.vendor, "kwh_price" to c.kwhPrice,
        "charger_status" to if (c.online) "online" else "offline", "connector_count" to c.connectors.size,
        "available_count" to c.connectors.count { state.connectorStatus(c, it) == "Available" },
        "is_active" to c.online, "last_heartbeat" to heartbeat(c),
        "connectors" to c.connectors.map { k ->
            mapOf("connector_id" to k.id, "connector_number" to k.number, "connector_type" to k.type,
                "status" to state.connectorStatus(c, k), "cable_connected" to (k.status == "Charging"))
        })

    private fun chargeJson(t: Session): Map<String, Any?> {
        val s = state
        val energy = s.energyKwh(t)
        return mapOf("id" to t.id, "transaction_id" to t.transactionId, "charger_id" to t.chargerId,
            "connector_id" to t.connectorId, "charger_name" to s.charger(t.chargerId)?.name, "start_time" to t.startedAt,
            "end_time" to t.endedAt, "duration_seconds" to s.durationSeconds(t), "duration_minutes" to s.durationSeconds(t) / 60,
            "meter_start" to t.meterStartWh, "current_meter" to t.meterStartWh + (energy * 1000).toLong(),
            "energy_kwh" to round3(energy), "cost" to s.costOf(t), "cost_huf" to s.costOf(t), "price_per_kwh" to t.pricePerKwh)
    }
}
