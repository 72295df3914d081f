/*
 * Builds and posts a completion notification from totals passed in by the caller. Each call first
 * makes sure the channel exists, then builds a PendingIntent that opens MainActivity, formats a
 * short line and a longer multi-line text, and posts under an id derived from the transaction id.
 * The object keeps no state, so each call stands alone.
 */
package hu.quatevel.app.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import hu.quatevel.app.MainActivity
import hu.quatevel.app.R

/**
 * Posts the one-off "charging finished" summary on its own channel. Each transaction gets its own
 * notification id, so summaries of different sessions do not replace each other.
 */
object ChargingCompletionNotifier {

    private const val TAG = "ChargingCompletionNotifier"
    private const val CHANNEL_ID = "charging_completion_channel"
    private const val CHANNEL_NAME = "Töltés összegzés"
    /**
     * Added to the transaction id to give both the notification id and the PendingIntent request
     * code, e.g. transaction 57 gives 2057.
     */
    private const val NOTIFICATION_ID_BASE = 2000

    fun createNotificationChannel(context: Context) {
        // Channels exist only from API 26; below that nothing is created and the channel id passed
        // to the builder is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = "Összegzés a befejezett töltésekről"
            }
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel that already exists does not reset the user's settings for it, so
            // this can run before every notification.
            notificationManager.createNotificationChannel(channel)
            Log.d(TAG, "Notification channel created")
        }
    }

    /**
     * Energy in kWh, cost and balance in Ft, duration in whole minutes; the balance line is left
     * out when it is unknown.
     */
    fun showCompletionNotification(
        context: Context,
        transactionId: Int,
        chargerName: String,
        totalEnergyKwh: Double,
        totalCost: Int,
        durationMinutes: Int,
        newBalance: Int? = null
    ) {
        // Called on each notification, so the channel exists before the first post.
        createNotificationChannel(context)

        val intent = Intent(context, MainActivity::class.java).apply {
            // CLEAR_TOP closes any activities above an existing MainActivity in its task.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        val pendingIntent = PendingIntent.getActivity(
            context,
            NOTIFICATION_ID_BASE + transactionId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Example: 12.3 kWh, 2500 Ft and 42 minutes give "12.30 kWh • 2500 Ft • 42 perc". %.2f
        // follows the default locale, so the decimal separator may be a comma.
        val summary = "${String.format("%.2f", totalEnergyKwh)} kWh • $totalCost Ft • $durationMinutes perc"
        val details = "Töltő: $chargerName\n" +
                "• Energia: ${String.format("%.2f", totalEnergyKwh)} kWh\n" +
                "• Költség: $totalCost Ft\n" +
                "• Időtartam: $durationMinutes perc" +
                (newBalance?.let { "\n• Új egyenleg: $it Ft" } ?: "")

        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_check_circle)
            .setContentTitle("✅ Töltés befejezve")
            .setContentText(summary)
            .setStyle(NotificationCompat.BigTextStyle().bigText(details))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()

        // Uses the same id as the request code, so a second call for the same transaction replaces
        // its notification instead of adding another.
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID_BASE + transactionId, notification)
        Log.d(TAG, "Completion notification shown for transaction $transactionId")
    }
}
