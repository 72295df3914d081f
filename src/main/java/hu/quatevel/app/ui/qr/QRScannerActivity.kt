/*
 * Asks for the camera permission when needed, then has Camera.open deliver frames to onFrame,
 * which tries a ZXing QR decode on each frame's luminance plane. The first frame that decodes
 * closes the camera session, splits the text at its last colon into serial and connector, and
 * finishes with RESULT_OK. Denial or the cancel button finishes with RESULT_CANCELED instead.
 * cameraSession is the one handle on the open camera and is closed in onDestroy if still set.
 */
package hu.quatevel.app.ui.qr

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import dagger.hilt.android.AndroidEntryPoint
import hu.quatevel.app.R
import hu.quatevel.stubs.camera.Camera

/**
 * Reads a charger's QR code, `SERIAL:CONNECTOR` (e.g. `EVB22-0001:1`), from the camera frames and
 * returns RESULT_OK with the extras `serial` (String) and `connector` (Int, -1 when unreadable);
 * MainActivity checks them. Cancel returns RESULT_CANCELED.
 */
@AndroidEntryPoint
class QRScannerActivity : Hilt_QRScannerActivity() {

    companion object {
        private const val TAG = "QRScannerActivity"
    }

    /**
     * One reader is reused for every frame.
     */
    private val reader = QRCodeReader()
    /**
     * Null until the camera starts and again once a code has been read.
     */
    private var cameraSession: AutoCloseable? = null

    /**
     * Registered as a property initializer, before the activity is started, as the Activity Result
     * API requires.
     */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            startCamera()
        } else {
            Log.w(TAG, "Camera permission denied")
            Toast.makeText(this, "Kamera engedély szükséges a QR kód beolvasásához", Toast.LENGTH_SHORT).show()
            // Denial ends the scan the same way the cancel button does.
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_scanner)

        findViewById<Button>(R.id.buttonCancel).setOnClickListener {
            Log.d(TAG, "Scan cancelled")
            setResult(RESULT_CANCELED)
            finish()
        }

        // With the permission already granted the camera starts at once; otherwise it starts from
        // the launcher callback.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    private fun startCamera() {
        Log.d(TAG, "Camera started")
        cameraSession = Camera.open(::onFrame)
    }

    private fun onFrame(frame: Camera.Frame) {
        // Uses the full frame as the crop, from offset 0,0 at full width and height, with no
        // horizontal flip.
        val source = PlanarYUVLuminanceSource(
            frame.luminance, frame.width, frame.height, 0, 0, frame.width, frame.height, false
        )
        // Only ReaderException, the decode failure for a frame, is caught; other exceptions are
        // not caught here.
        val text = try {
            reader.decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: ReaderException) {
            return // no QR code in this frame: keep scanning
        }
        Log.d(TAG, "QR code read: '$text'")
        // The session is closed as soon as a code is read, and nulling it means onDestroy does not
        // close it again.
        cameraSession?.close()
        cameraSession = null

        // "EVB22-0001:1" gives serial "EVB22-0001" and connector 1. "A:B:2" gives "A:B" and 2.
        // "X:abc" gives "X" and -1. Text with no colon gives an empty serial and -1.
        val serial = text.substringBeforeLast(':', "").trim()
        val connector = text.substringAfterLast(':', "").trim().toIntOrNull() ?: -1
        setResult(RESULT_OK, Intent().putExtra("serial", serial).putExtra("connector", connector))
        finish()
    }

    override fun onDestroy() {
        // Closes a session still open when the activity goes away without reading a code.
        cameraSession?.close()
        super.onDestroy()
    }
}
