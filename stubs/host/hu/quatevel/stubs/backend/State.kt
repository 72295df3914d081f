// Stand-in for the app's REST/realtime backend (a server that commands charging stations, not rebuilt
// here): the state it keeps in memory (users, tokens, companies, chargers, charging sessions), seeded
// from backend-seed.json, and the rules that change it.
package hu.quatevel.stubs.backend

import com.google.gson.Gson
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

internal class Fail(val code: Int, message: String) : Exception(message)

internal class User(
    var id: Int = 0, var name: String = "", var email: String = "", var password: String = "",
    var userType: String = "user", var companyAdmin: Boolean = false, var companyId: Int? = null,
    var parentUserId: Int? = null, var rfidTag: String? = null, var balance: Double = 0.0,
    var createdAt: String = "", var lastLogin: String? = null
) {
    val isAdmin get() = companyId != null && (companyAdmin || userType == "company_admin")
}

internal class Company(var id: Int = 0, var name: String = "", var email: String? = null, var createdAt: String = "")

internal class Connector(
    var id: Int = 0, var number: Int = 0, var type: String = "", var maxAmps: Int = 32,
    var meterWh: Long = 0, var status: String = "Available"
)

internal class Charger(
    var id: Int = 0, var identity: String = "", var serial: String = "", var name: String = "",
    var address: String = "", var latitude: Double = 0.0, var longitude: Double = 0.0, var powerKw: Double = 0.0,
    var kwhPrice: Double = 0.0, var type: String = "AC", var vendor: String = "", var online: Boolean = true,
    var connectors: MutableList<Connector> = mutableListOf()
)

/** A charging session; endedAt null while it runs. companyId is set when a company's sub-user charges. */
internal class Session(
    var id: Int = 0, var transactionId: Int = 0, var userId: Int = 0, var chargerId: Int = 0,
    var connectorId: Int = 0, var startedAt: String = "", var endedAt: String? = null, var meterStartWh: Long = 0,
    var energyKwh: Double = 0.0, var cost: Int = 0, var pricePerKwh: Double = 0.0, var companyId: Int? = null,
    var powerKw: Double = 0.0
)

internal class Seed(
    var companies: MutableList<Company> = mutableListOf(), var users: MutableList<User> = mutableListOf(),
    var chargers: MutableList<Charger> = mutableListOf(), var sessions: MutableList<Session> = mutableListOf()
)

/** Server clock (real time plus the offset tests move) and the time formats the app parses. */
internal object Clock {
    var offsetMs = 0L
    fun now(): Long = System.currentTimeMillis() + offsetMs
    private val local = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    private val utc = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
    fun local(ms: Long = now()): String = LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(local)
    fun parse(s: String): Long = LocalDateTime.parse(s, local).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    fun utc(ms: Long = now()): String = LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneOffset.UTC).format(utc)
    fun iso(ms: Long = now()): String = utc(ms) + "Z"
}

internal class State(seed: Seed) {
    val companies = seed.companies.associateBy { it.id }.toMutableMap()
    val users = seed.users.associateByTo(LinkedHashMap()) { it.id }
    val chargers = seed.chargers
    val sessions = seed.sessions
    val tokens = HashMap<String, Int>()
    private var nextUserId = (users.keys.maxOrNull() ?: 0) + 1
    private var nextSessionId = (sessions.maxOfOrNull { it.id } ?: 0) + 1
    private var nextTransactionId = (sessions.maxOfOrNull { it.transactionId } ?: 5000) + 1

    companion object {
        const val RAMP_SECONDS = 30.0
        private val signingKey = ByteArray(32).also { SecureRandom().nextBytes(it) }

        fun load(): State {
            val text = State::class.java.getResourceAsStream("/backend-seed.json")!!.reader(Charsets.UTF_8).use { it.readText() }
            return State(Gson().fromJson(text, Seed::class.java))
        }

        fun normalizeTag(tag: String?): String? = tag?.replace(":", "")?.trim()?.uppercase()?.ifEmpty { null }
    }

    fun userByToken(token: String?): User? = tokens[token]?.let { users[it] }
    fun userByEmail(email: String): User? = users.values.find { it.email.equals(email.trim(), ignoreCase = true) }
    fun connector(id: Int): Pair<Charger, Connector>? =
        chargers.firstNotNullOfOrNull { c -> c.connectors.find { it.id == id }?.let { c to it } }
    fun charger(id: Int): Charger? = chargers.find { it.id == id }
    fun activeSession(userId: Int): Session? = sessions.find { it.userId == userId && it.endedAt == null }
    fun connectorStatus(c: Charger, k: Connector): String = if (c.online) k.status else "Unavailable"

    // Power ramps up linearly over RAMP_SECONDS to the charger's power; energy is its integral.
    private fun elapsed(s: Session, at: Long) = max(0.0, (at - Clock.parse(s.startedAt)) / 1000.0)
    fun powerKw(s: Session, at: Long = Clock.now()): Double =
        if (s.endedAt != null) 0.0 else s.powerKw * min(1.0, elapsed(s, at) / RAMP_SECONDS)
    fun energyKwh(s: Session, at: Long = Clock.now()): Double {
        if (s.endedAt != null) return s.energyKwh
        val t = elapsed(s, at)
        val kws = if (t <= RAMP_SECONDS) s.powerKw * t * t / (2 * RAMP_SECONDS) else s.powerKw * (t - RAMP_SECONDS / 2)
        return kws / 3600
    }
    fun costOf(s: Session, at: Long = Clock.now()): Int =
        if (s.endedAt != null) s.cost else (energyKwh(s, at) * s.pricePerKwh).roundToInt()
    fun durationSeconds(s: Session, at: Long = Clock.now()): Int =
        ((s.endedAt?.let(Clock::parse) ?: at) - Clock.parse(s.startedAt)).div(1000).toInt()

    fun login(email: String, password: String): Pair<String, User> {
        val user = userByEmail(email)?.takeIf { it.password == password } ?: throw Fail(401, "Hibás e-mail cím vagy jelszó")
        user.lastLogin = Clock.local()
        return issueToken(user).also { tokens[it] = user.id } to user
    }

    /** An HS256-signed JWT naming the user; it is valid while it is in [tokens] (logout removes it). */
    private fun issueToken(user: User): String {
        val enc = Base64.getUrlEncoder().withoutPadding()
        val head = enc.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val claims = mapOf("sub" to user.id, "email" to user.email, "iat" to Clock.now() / 1000, "jti" to UUID.randomUUID().toString())
        val body = enc.encodeToString(Gson().toJson(claims).toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(signingKey, "HmacSHA256")) }
        return "$head.$body." + enc.encodeToString(mac.doFinal("$head.$body".toByteArray()))
    }

    fun register(name: String, email: String, password: String): User {
        if (name.isBlank() || email.isBlank() || password.isBlank()) throw Fail(400, "Minden mező kitöltése kötelező")
        if (userByEmail(email) != null) throw Fail(409, "Ez az e-mail cím már regisztrálva van")
        return newUser(name.trim(), email.trim(), password, null)
    }

    private fun newUser(name: String, email: String, password: String, tag: String?): User {
        val user = User(id = nextUserId++, name = name, email = email, password = password,
            rfidTag = tag ?: freshTag(), createdAt = Clock.local())
        users[user.id] = user
        return user
    }

    /** RFID tags identify users at the charger, so no two users share one (compared normalized). */
    fun checkTagFree(tag: String, exceptUserId: Int) {
        if (users.values.any { it.id != exceptUserId && normalizeTag(it.rfidTag) == normalizeTag(tag) })
            throw Fail(409, "Ez az RFID kártya már használatban van")
    }

    private fun freshTag(): String {
        while (true) {
            val hex = UUID.randomUUID().toString().replace("-", "").take(8).uppercase()
            val tag = hex.chunked(2).joinToString(":")
            if (users.values.none { normalizeTag(it.rfidTag) == normalizeTag(tag) }) return tag
        }
    }

    fun start(user: User, connectorId: Int, tag: String?): Pair<Session, Boolean> {
        val (charger, connector) = connector(connectorId) ?: throw Fail(404, "A csatlakozó nem található")
        if (!charger.online) throw Fail(409, "A töltő nem elérhető (offline)")
        if (normalizeTag(tag) == null || normalizeTag(tag) != normalizeTag(user.rfidTag))
            throw Fail(403, "Az RFID kártya nem ehhez a felhasználóhoz tartozik")
        activeSession(user.id)?.let {
            if (it.connectorId == connectorId) return it to false
            throw Fail(409, "Már van folyamatban lévő töltésed")
        }
        if (!connector.status.equals("Available", true) && !connector.status.equals("Preparing", true))
            throw Fail(409, "A csatlakozó foglalt (${connector.status})")
        val session = Session(id = nextSessionId++, transactionId = nextTransactionId++, userId = user.id,
            chargerId = charger.id, connectorId = connector.id, startedAt = Clock.local(), meterStartWh = connector.meterWh,
            pricePerKwh = charger.kwhPrice, companyId = if (user.isAdmin) null else user.companyId, powerKw = charger.powerKw)
        sessions += session
        connector.status = "Charging"
        Realtime.sessionStarted(session, normalizeTag(user.rfidTag))
        return session to true
    }

    fun stop(user: User, transactionId: Int, chargerId: Int, connectorId: Int): Session {
        val s = sessions.find { it.transactionId == transactionId && it.userId == user.id }
            ?: throw Fail(404, "A tranzakció nem található")
        if (s.endedAt != null) throw Fail(409, "A töltés már befejeződött")
        if (s.chargerId != chargerId || s.connectorId != connectorId)
            throw Fail(400, "A töltő vagy a csatlakozó nem egyezik a tranzakcióval")
        val at = Clock.now()
        s.energyKwh = (energyKwh(s, at) * 1000).roundToInt() / 1000.0
        s.cost = (s.energyKwh * s.pricePerKwh).roundToInt()
        s.endedAt = Clock.local(at)
        user.balance -= s.cost
        val connector = connector(connectorId)!!.second
        connector.meterWh += (s.energyKwh * 1000).toLong()
        connector.status = "Available"
        Realtime.sessionStopped(s, connector.meterWh)
        return s
    }

    fun admin(user: User): Company {
        if (!user.isAdmin) throw Fail(403, "Ehhez céges adminisztrátori jogosultság szükséges")
        return companies[user.companyId] ?: throw Fail(404, "A cég nem található")
    }

    fun subusers(company: Company): List<User> = users.values.filter { it.companyId == company.id && !it.isAdmin }

    fun subuser(company: Company, id: Int?): User =
        subusers(company).find { it.id == id } ?: throw Fail(404, "Az alfelhasználó nem található")

    fun companySessions(company: Company): List<Session> = sessions.filter { it.companyId == company.id }

    /** Adds an existing user (by e-mail) to the company, or creates one with a random password. */
    fun addSubuser(admin: User, company: Company, username: String?, email: String?, tag: String?): User {
        if (email.isNullOrBlank()) throw Fail(400, "Az e-mail cím megadása kötelező")
        if (!tag.isNullOrBlank()) checkTagFree(tag, userByEmail(email)?.id ?: -1)
        val user = userByEmail(email)?.also {
            if (it.companyId != null) throw Fail(409, "Ez a felhasználó már egy céghez tartozik")
            if (!tag.isNullOrBlank()) it.rfidTag = tag.trim()
        } ?: newUser(username?.ifBlank { null } ?: email.substringBefore("@"), email.trim(),
            UUID.randomUUID().toString(), tag?.trim()?.ifEmpty { null })
        user.userType = "company_sub"
        user.companyId = company.id
        user.parentUserId = admin.id
        return user
    }

    /** Removes the sub-user from the company; the account stays as a private user. */
    fun removeSubuser(company: Company, id: Int?) {
        val sub = subuser(company, id)
        if (activeSession(sub.id) != null) throw Fail(409, "Töltés közben az alfelhasználó nem törölhető")
        sub.userType = "user"
        sub.companyId = null
        sub.parentUserId = null
    }
}
