// Stands in for the device camera (on a phone: CameraX's image analysis stream). There is no camera
// here: whatever image is put in front of it (show) is what it sees, and while a session is open it
// delivers that image as frames, each frame being the image's luminance (Y) plane as a camera's
// YUV frames carry it. Compiled with the app, since QRScannerActivity reads its frames from here.
package hu.quatevel.stubs.camera

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper

object Camera {
    /** One frame: width × height luminance bytes, row by row. */
    class Frame(val width: Int, val height: Int, val luminance: ByteArray)

    private const val FRAME_INTERVAL_MS = 100L

    @Volatile
    private var scene: Bitmap? = null

    /** Puts an image in front of the camera; null leaves nothing in view (no frames). */
    fun show(image: Bitmap?) {
        scene = image
    }

    /** Delivers a frame of what is in view to onFrame on the main thread, every 100 ms, until closed. */
    fun open(onFrame: (Frame) -> Unit): AutoCloseable {
        val handler = Handler(Looper.getMainLooper())
        var open = true
        val tick = object : Runnable {
            override fun run() {
                scene?.let { onFrame(capture(it)) }
                if (open) handler.postDelayed(this, FRAME_INTERVAL_MS)
            }
        }
        handler.post(tick)
        return AutoCloseable {
            open = false
            handler.removeCallbacks(tick)
        }
    }

    private fun capture(image: Bitmap): Frame {
        val w = image.width
        val h = image.height
        val pixels = IntArray(w * h)
        image.getPixels(pixels, 0, w, 0, 0, w, h)
        val y = ByteArray(w * h) { i ->
            val p = pixels[i]
            ((299 * Color.red(p) + 587 * Color.green(p) + 114 * Color.blue(p)) / 1000).toByte()
        }
        return Frame(w, h, y)
    }
}
