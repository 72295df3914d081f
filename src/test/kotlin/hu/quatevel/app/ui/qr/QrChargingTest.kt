package hu.quatevel.app.ui.qr

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import hu.quatevel.app.MainActivity
import hu.quatevel.app.R
import hu.quatevel.app.TestUtil
import hu.quatevel.app.TestUtil.launchMain
import hu.quatevel.app.TestUtil.loginAs
import hu.quatevel.app.TestUtil.waitUntil
import hu.quatevel.stubs.HostRunner
import hu.quatevel.stubs.backend.Backend
import hu.quatevel.stubs.camera.Camera
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** fabScanQR → QRScannerActivity (the camera stand-in sees a QR image) → MainActivity starts charging. */
@RunWith(HostRunner::class)
class QrChargingTest {
    @Before
    fun setUp() {
        Backend.reset()
        // Login is left to each test, since the busy-connector test logs in as two users in turn.
        shadowOf(TestUtil.app).grantPermissions(Manifest.permission.CAMERA)
    }

    private fun qrImage(text: String): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        // BitMatrix is indexed (x, y), so i % 240 is the column and i / 240 the row of the
        // row-major array that Bitmap.createBitmap reads.
        val pixels = IntArray(240 * 240) { i -> if (matrix[i % 240, i / 240]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888)
    }

    /** Scans [code] from the main screen as a user would and returns the main screen. */
    private fun scan(code: String): MainActivity {
        val main = launchMain()
        main.findViewById<android.view.View>(R.id.fabScanQR).performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(QRScannerActivity::class.java.name, started.intent.component!!.className)

        // Shown before the scanner starts, so that its first frame already carries the code.
        Camera.show(qrImage(code))
        val scanner = Robolectric.buildActivity(QRScannerActivity::class.java, started.intent).setup().get()
        // Runs the main-thread work that is due, including the camera's first posted frame, after
        // which the scanner must have finished itself.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(scanner.isFinishing)
        // Robolectric does not pass results between activities by itself, so the scanner's result
        // code and intent are handed to the main screen here.
        shadowOf(main).receiveResult(started.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        return main
    }

    private fun errorDialogText(): String? =
        ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun scanningAFreeConnectorStartsCharging() {
        loginAs("peter@example.hu", "peter1234")
        val main = scan("EVB22-0001:1")
        waitUntil("success toast") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.charging_started) }
        // The session is read from the backend, not the screen: the code's ":1" must have picked
        // connector id 11.
        val active = runBlocking { TestUtil.charging.getUserActiveCharging().getOrThrow() }
        assertEquals(11, active.charging!!.connectorId)
        assertTrue(ShadowLog.getLogsForTag("ChargingRepository").none { TestUtil.prefs.rfidTag!! in it.msg })
    }

    @Test
    fun unreadableCodeIsRefused() {
        loginAs("peter@example.hu", "peter1234")
        scan("EVB22-0001")
        assertEquals("Érvénytelen QR kód", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unknownSerialShowsItsMessage() {
        loginAs("peter@example.hu", "peter1234")
        scan("EVB99-0009:1")
        waitUntil("error dialog") { errorDialogText() == "QR töltés hiba: Töltő nem található: EVB99-0009" }
    }

    @Test
    fun busyConnectorShowsItsMessage() {
        loginAs("anna@zoldflotta.hu", "anna1234")
        // The first user takes connector 11; the second user then scans ":1" of the same serial,
        // which leads to that connector.
        runBlocking { TestUtil.charging.startCharging(11, TestUtil.prefs.rfidTag!!).getOrThrow() }
        loginAs("peter@example.hu", "peter1234")
        scan("EVB22-0001:1")
        waitUntil("error dialog") { errorDialogText() == "QR töltés hiba: Csatlakozó nem elérhető: Charging" }
    }
}
