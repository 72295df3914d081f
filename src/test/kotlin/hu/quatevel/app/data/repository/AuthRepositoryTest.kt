package hu.quatevel.app.data.repository

import hu.quatevel.stubs.HostRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(HostRunner::class)
class AuthRepositoryTest : RepositoryTestBase() {

    @Test
    fun loginStoresTokenUserAndNormalizedRfid() = runBlocking {
        assertTrue(auth.login("peter@example.hu", "rossz").isFailure)
        assertFalse(prefs.isLoggedIn())

        loginAs("peter@example.hu", "peter1234")
        assertTrue(prefs.isLoggedIn())
        assertEquals(3, prefs.userId)
        assertEquals("Nagy Péter", prefs.userName)
        assertEquals("04E5F607", prefs.rfidTag)
        assertFalse(prefs.isCompanyAdmin())

        loginAs("anna@zoldflotta.hu", "anna1234")
        assertTrue(prefs.isCompanyAdmin)
    }

    @Test
    fun userInfoRefreshesStoredUser() = runBlocking {
        loginAs("peter@example.hu", "peter1234")
        prefs.userName = "régi"
        prefs.userBalance = 0f
        val user = auth.getUserInfo().getOrThrow()
        assertEquals("Nagy Péter", user.name)
        assertEquals("Nagy Péter", prefs.userName)
        assertEquals(8000f, prefs.userBalance)
    }

    @Test
    fun changePasswordReplacesOldOne() = runBlocking {
        loginAs("peter@example.hu", "peter1234")
        auth.changePassword("ujjelszo1").getOrThrow()
        assertTrue(auth.login("peter@example.hu", "peter1234").isFailure)
        assertTrue(auth.login("peter@example.hu", "ujjelszo1").isSuccess)
    }

    @Test
    fun companyAdminManagesSubusersAndReadsHistory() = runBlocking {
        loginAs("anna@zoldflotta.hu", "anna1234")
        val company = auth.getCompanyInfo().getOrThrow()
        assertEquals("Zöld Flotta Kft.", company.companyName)
        assertEquals(listOf("bence@zoldflotta.hu"), auth.listSubusers().getOrThrow().map { it.email })

        auth.addSubuser("cili@zoldflotta.hu").getOrThrow()
        val cili = auth.listSubusers().getOrThrow().single { it.email == "cili@zoldflotta.hu" }
        assertEquals("cili", cili.username)
        auth.updateSubuserRfid(cili.id, "0A:0B:0C").getOrThrow()
        assertEquals("0A:0B:0C", auth.listSubusers().getOrThrow().single { it.id == cili.id }.rfidTag)

        val history = auth.getCompanyChargingHistory(null).getOrThrow()
        assertEquals(listOf("5001"), history.map { it.transactionId })
        assertEquals(2, history.single().subuserId)
        assertTrue(auth.getCompanyChargingHistory(cili.id).getOrThrow().isEmpty())

        auth.deleteSubuser(cili.id).getOrThrow()
        assertNull(auth.listSubusers().getOrThrow().find { it.id == cili.id })
    }

    @Test
    fun nonAdminIsRefusedCompanyData() = runBlocking {
        loginAs("peter@example.hu", "peter1234")
        assertTrue(auth.getCompanyInfo().isFailure)
        assertEquals("Forbidden - you don't have permission to view sub users",
            auth.listSubusers().exceptionOrNull()?.message)
        assertTrue(auth.addSubuser("x@example.hu").isFailure)
        assertEquals("Not authorized as company admin",
            auth.getCompanyChargingHistory(null).exceptionOrNull()?.message)
    }
}
