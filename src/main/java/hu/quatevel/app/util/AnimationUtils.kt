package hu.quatevel.app.util

import android.animation.ValueAnimator
import android.view.View

/**
 * Small view animations used by the map overlay and the charger screen.
 */
object AnimationUtils {

    private const val SLIDE_DURATION_MS = 300L
    private const val NUMBER_DURATION_MS = 500L
    private const val BOUNCE_DURATION_MS = 80L

    /**
     * Shows the view and slides it up from below its own height.
     */
    fun slideInFromBottom(view: View) {
        view.animate().cancel()
        view.visibility = View.VISIBLE
        view.translationY = (if (view.height > 0) view.height else view.resources.displayMetrics.heightPixels / 4).toFloat()
        view.alpha = 0f
        view.animate().translationY(0f).alpha(1f).setDuration(SLIDE_DURATION_MS).start()
    }

    /**
     * Slides the view down and hides it (GONE) at the end.
     */
    fun slideOutToBottom(view: View) {
        view.animate().cancel()
        view.animate()
            .translationY(view.height.toFloat())
            .alpha(0f)
            .setDuration(SLIDE_DURATION_MS)
            .withEndAction {
                view.visibility = View.GONE
                view.translationY = 0f
                view.alpha = 1f
            }
            .start()
    }

    /**
     * Counts from [from] to [to], handing each intermediate value to [onUpdate] on the main thread.
     */
    fun animateNumber(from: Float, to: Float, onUpdate: (Float) -> Unit) {
        ValueAnimator.ofFloat(from, to).apply {
            duration = NUMBER_DURATION_MS
            addUpdateListener { onUpdate(it.animatedValue as Float) }
            start()
        }
    }

    /**
     * Runs the click's action and gives the view a short press bounce.
     */
    fun bounceClick(view: View, action: () -> Unit) {
        view.animate().cancel()
        view.animate().scaleX(0.92f).scaleY(0.92f).setDuration(BOUNCE_DURATION_MS)
            .withEndAction { view.animate().scaleX(1f).scaleY(1f).setDuration(BOUNCE_DURATION_MS).start() }
            .start()
        action()
    }
}
