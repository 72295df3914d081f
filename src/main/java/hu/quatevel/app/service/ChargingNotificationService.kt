/*
 * Runs a foreground service that keeps a live, ongoing notification for one charging session and
 * posts a separate summary notification when a session ends. Callers use only the companion's
 * start, stop and showCompleted helpers, and onStartCommand dispatches on the action each intent
 * carries. A start request stores the transaction ID and charger name in fields, then a coroutine
 * fetches the session from the repository every three seconds and reposts the ongoing notification
 * with the returned figures. The ongoing notification is removed and the service stops when the
 * backend reports no active session, after five failed fetches in a row, or on a stop request,
 * which the notification's own button also sends. A completed request posts the summary under its
 * own ID and channel, then stops the service, and onDestroy cancels any polling still running.
 */
package hu.quatevel.app.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import hu.quatevel.app.MainActivity
import hu.quatevel.app.R
import hu.quatevel.app.data.local.PreferencesManager
import hu.quatevel.app.data.repository.ChargingRepository
import hu.quatevel.app.ui.charging.ChargingActivity
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Hilt injects the two lateinit fields during super.onCreate(), so they must not be read before
 * that call returns.
 */
@AndroidEntryPoint
class ChargingNotificationService : Hilt_ChargingNotificationService() {

    @Inject
    lateinit var chargingRepository: ChargingRepository

    @Inject
    lateinit var preferencesManager: PreferencesManager

    /**
     * Set only by a start request with a non-blank ID, then read by the poll loop and copied into
     * the ongoing notification's tap intent. A second start replaces it, and startUpdating cancels
     * the earlier loop, so only one session is tracked at a time.
     */
    private var transactionId: String? = null
    /**
     * Shown as the ongoing notification's text; a fixed fallback name is used while it is null.
     */
    private var chargerName: String? = null
    private var updateJob: Job? = null
    /**
     * Counts failed fetches since the last successful one, and a start request also resets it.
     * When it reaches maxConsecutiveErrors (5), the service tears itself down, after roughly
     * fifteen seconds of failures at the 3 s interval.
     */
    private var consecutiveErrorCount = 0
    private val maxConsecutiveErrors = 5

    companion object {
        /**
         * onStartCommand dispatches on these action strings. The stop action is also carried by
         * the stop button on the ongoing notification.
         */
        const val ACTION_START = "ACTION_START_CHARGING_NOTIFICATION"
        const val ACTION_STOP = "ACTION_STOP_CHARGING_NOTIFICATION"
        const val ACTION_SHOW_COMPLETED = "ACTION_SHOW_COMPLETED_NOTIFICATION"

        /**
         * Extra keys for the request intents. EXTRA_TRANSACTION_ID is also reused on the intent
         * that opens ChargingActivity.
         */
        const val EXTRA_TRANSACTION_ID = "transaction_id"
        const val EXTRA_CHARGER_NAME = "charger_name"
        const val EXTRA_ENERGY_KWH = "energy_kwh"
        const val EXTRA_COST = "cost"
        const val EXTRA_DURATION = "duration"
        const val EXTRA_NEW_BALANCE = "new_balance"

        /**
         * The system keys the user's channel settings on these IDs, so renaming an ID creates a
         * new channel rather than changing the old one.
         */
        private const val CHANNEL_ID = "charging_channel"
        private const val CHANNEL_NAME = "Aktív Töltés"

        private const val CHANNEL_ID_COMPLETED = "charging_completed_channel"
        private const val CHANNEL_NAME_COMPLETED = "Töltés Befejezve"

        /**
         * Separate IDs let the summary stay visible after the ongoing notification is cancelled.
         */
        private const val NOTIFICATION_ID = 1001
        private const val NOTIFICATION_ID_COMPLETED = 1002
        /**
         * The delay starts only after each fetch finishes, so the real spacing is 3 s plus the
         * request time.
         */
        private const val UPDATE_INTERVAL_MS = 3000L // 3 seconds

        /**
         * On O and later, startForegroundService obliges the service to call startForeground
         * within a few seconds, which onStartCommand does before anything else.
         */
        fun start(context: Context, transactionId: String, chargerName: String) {
            val intent = Intent(context, ChargingNotificationService::class.java).apply {
                action = ACTION_START
                putExtra(EXTRA_TRANSACTION_ID, transactionId)
                putExtra(EXTRA_CHARGER_NAME, chargerName)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        fun stop(context: Context) {
            val intent = Intent(context, ChargingNotificationService::class.java).apply {
                action = ACTION_STOP
            }
            // A plain startService: onStartCommand owes no startForeground for a stop request.
            context.startService(intent)
        }

        /**
         * durationMinutes is in minutes, unlike the seconds the live notification formats. Cost
         * and balance are whole numbers shown with grouping separators.
         */
        fun showCompleted(
            context: Context,
            chargerName: String,
            energyKwh: Double,
            cost: Int,
            durationMinutes: Int,
            newBalance: Int
        ) {
            val intent = Intent(context, ChargingNotificationService::class.java).apply {
                action = ACTION_SHOW_COMPLETED
                putExtra(EXTRA_CHARGER_NAME, chargerName)
                putExtra(EXTRA_ENERGY_KWH, energyKwh)
                putExtra(EXTRA_COST, cost)
                putExtra(EXTRA_DURATION, durationMinutes)
                putExtra(EXTRA_NEW_BALANCE, newBalance)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }

    /**
     * onCreate runs before the first onStartCommand, so both channels exist before any
     * notification is posted to them.
     */
    override fun onCreate() {
        super.onCreate()
        createNotificationChannels()
        Timber.d("Service created")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        Timber.d("========================================")
        Timber.d("onStartCommand called")
        Timber.d("Action: ${intent?.action}")
        Timber.d("========================================")

        // CRITICAL: Call startForeground IMMEDIATELY for all actions to avoid crash
        if (intent?.action != null && intent.action != ACTION_STOP) {
            Timber.d("⚡ IMMEDIATELY starting foreground to avoid crash")
            // On Android O and later, a service launched with startForegroundService must call
            // startForeground within a few seconds or the system kills the app. This happens
            // before any branching, so even completed requests briefly post the zeroed ongoing
            // notification. Stop (sent with startService) and a null action skip this.
            startForegroundWithNotification()
            Timber.d("✅ Foreground started - now processing action")
        }

        when (intent?.action) {
            ACTION_START -> {
                Timber.d("ACTION_START processing...")
                val txId = intent.getStringExtra(EXTRA_TRANSACTION_ID)
                val name = intent.getStringExtra(EXTRA_CHARGER_NAME)

                Timber.d("Transaction ID: $txId")
                Timber.d("Charger name: $name")

                // Validate transaction ID
                if (txId.isNullOrBlank()) {
                    Timber.e("❌ Transaction ID is null or blank! Cannot continue notification service!")
                    Timber.e("❌ Service will stop - no active charging")

                    // Cancel the foreground notification
                    val notificationManager =
                        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancel(NOTIFICATION_ID)
                    stopForeground(STOP_FOREGROUND_REMOVE)

                    stopSelf()
                    return START_NOT_STICKY
                }

                // Valid transaction ID - start updating
                transactionId = txId
                chargerName = name
                consecutiveErrorCount = 0

                Timber.d("Starting data updates...")
                startUpdating()

                Timber.d("✅ Service fully initialized")
                Timber.d("========================================")
                // START_NOT_STICKY: if the process is killed, the system does not restart the
                // service to resume polling.
                return START_NOT_STICKY
            }

            ACTION_SHOW_COMPLETED -> {
                Timber.d("ACTION_SHOW_COMPLETED received")
                // Missing numeric extras read as zero, so a summary is still shown even when the
                // caller omitted some figures.
                val name = intent.getStringExtra(EXTRA_CHARGER_NAME) ?: "Töltő"
                val energy = intent.getDoubleExtra(EXTRA_ENERGY_KWH, 0.0)
                val cost = intent.getIntExtra(EXTRA_COST, 0)
                val duration = intent.getIntExtra(EXTRA_DURATION, 0)
                val balance = intent.getIntExtra(EXTRA_NEW_BALANCE, 0)

                Timber.d("Energy: $energy kWh, Cost: $cost Ft, Duration: $duration min")

                showCompletedNotification(name, energy, cost, duration, balance)

                // Stop this service - we're done
                stopSelf()
                Timber.d("========================================")
                return START_NOT_STICKY
            }

            ACTION_STOP -> {
                Timber.d("ACTION_STOP received - stopping service")

                // Cancel update job
                updateJob?.cancel()
                updateJob = null

                // Cancel notification
                try {
                    val notificationManager =
                        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancel(NOTIFICATION_ID)
                    Timber.d("Notification cancelled")
                } catch (e: Exception) {
                    Timber.e(e, "Failed to cancel notification")
                }

                // Stop foreground
                try {
                    stopForeground(STOP_FOREGROUND_REMOVE)
                    Timber.d("Foreground stopped")
                } catch (e: Exception) {
                    Timber.e(e, "Failed to stop foreground")
                }

                // Stop service
                stopSelf()
                Timber.d("Service stopped")
                Timber.d("========================================")
                return START_NOT_STICKY
            }

            else -> {
                // Reached by a null intent or an unrecognised action. A non-null unknown action
                // has already gone foreground at this point, and stopping the service ends that.
                Timber.w("⚠️ Unknown action or null intent: ${intent?.action}")
                Timber.w("⚠️ Service will stop")
                stopSelf()
            }
        }

        Timber.d("========================================")
        return START_NOT_STICKY
    }

    /**
     * Returning null makes the service unbindable, so it is driven only through start intents.
     */
    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        return null
    }

    private fun startForegroundWithNotification() {
        Timber.d("startForegroundWithNotification: Building initial notification...")
        // Placeholder with all figures at zero. It is built before the start branch assigns the
        // fields, so on a fresh instance it shows the fallback charger name and carries no
        // transaction ID until the first successful fetch rebuilds it.
        val initialNotification =
            buildNotification(energy = 0.0, cost = 0, power = 0.0, duration = 0)
        Timber.d("startForegroundWithNotification: Calling startForeground with ID $NOTIFICATION_ID")
        startForeground(NOTIFICATION_ID, initialNotification)
        Timber.d("startForegroundWithNotification: ✅ Foreground service started")
    }

    private fun startUpdating() {
        // Cancelling any previous loop keeps a single poller when two start requests arrive in a
        // row.
        updateJob?.cancel()
        updateJob = lifecycleScope.launch {
            // A cancel from a stop request, a new start or onDestroy ends the loop at this check
            // or inside the delay.
            while (isActive) {
                try {
                    // With a null ID, an iteration skips the fetch but the loop keeps waiting and
                    // checking.
                    transactionId?.let { txId ->
                        updateChargingData(txId)
                    }
                } catch (e: Exception) {
                    // Catching here keeps the loop alive after an exception thrown outside the
                    // returned Result, which onFailure never sees.
                    Timber.e(e, "Error updating charging data")
                }
                delay(UPDATE_INTERVAL_MS)
            }
        }
    }

    private suspend fun updateChargingData(txId: String) {
        Timber.d("==========================================")
        Timber.d("updateChargingData: Fetching for txId=$txId")

        // onSuccess and onFailure are mutually exclusive for one Result, and the failure counter
        // changes only in these two branches.
        chargingRepository.getChargingData(txId)
            .onSuccess { data ->
                Timber.d("updateChargingData: ✅ Data received")
                Timber.d("updateChargingData:   Success: ${data.success}")
                Timber.d("updateChargingData:   Status: ${data.status}")
                Timber.d("updateChargingData:   Energy: ${data.totalEnergyKwh} kWh")
                Timber.d("updateChargingData:   Cost: ${data.estimatedCost} Ft")
                Timber.d("updateChargingData:   Power: ${data.currentPowerKw} kW")
                Timber.d("updateChargingData:   Duration: ${data.durationSeconds} sec")

                // Stop service when no active charging found
                if (!data.success || data.status == null ||
                    data.status.equals("stopped", ignoreCase = true) ||
                    data.status.equals("completed", ignoreCase = true)
                ) {
                    Timber.w("updateChargingData: ⚠️ No active charging found (success=${data.success}, status=${data.status})")
                    Timber.w("updateChargingData: Stopping notification service")

                    // Cancel the notification
                    val notificationManager =
                        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancel(NOTIFICATION_ID)

                    stopForeground(STOP_FOREGROUND_REMOVE)
                    stopSelf()
                    // The return skips the counter reset and the repost. The loop itself stops
                    // when onDestroy cancels the job.
                    return
                }

                // Reset error count on success
                consecutiveErrorCount = 0

                // Null figures fall back to zero, so a partial response still renders. toInt drops
                // any fractional part of the cost, so 1234.9 becomes 1234.
                val energy = data.totalEnergyKwh?.toDouble() ?: 0.0
                val cost = data.estimatedCost?.toInt() ?: 0
                val power = data.currentPowerKw?.toDouble() ?: 0.0
                val duration = data.durationSeconds ?: 0

                val notification = buildNotification(energy, cost, power, duration)
                val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Using the same ID that was passed to startForeground replaces the foreground
                // notification in place instead of adding a second one.
                notificationManager.notify(NOTIFICATION_ID, notification)

                Timber.d("updateChargingData: ✅ Notification updated")
            }
            .onFailure { error ->
                // Increment error count and stop after max errors
                consecutiveErrorCount++
                Timber.e("updateChargingData: ❌ Failed (attempt $consecutiveErrorCount/$maxConsecutiveErrors): ${error.message}")

                // Example: four failures followed by a success reset the count to 0, but five
                // failures in a row reach 5 >= 5 and stop the service.
                if (consecutiveErrorCount >= maxConsecutiveErrors) {
                    Timber.e("updateChargingData: ⚠️ Max consecutive errors reached, likely no active charging")
                    Timber.e("updateChargingData: Stopping service and removing notification")

                    // Cancel the notification
                    val notificationManager =
                        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancel(NOTIFICATION_ID)

                    stopForeground(STOP_FOREGROUND_REMOVE)
                    stopSelf()
                } else {
                    Timber.w("updateChargingData: Will retry on next interval...")
                }
            }
        Timber.d("==========================================")
    }

    private fun buildNotification(
        energy: Double,
        cost: Int,
        power: Double,
        duration: Int
    ): Notification {
        // Create intent to open ChargingActivity
        val chargingIntent = Intent(this, ChargingActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from a service. CLEAR_TASK discards the
            // app's existing task, so a tap opens a fresh ChargingActivity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            putExtra(EXTRA_TRANSACTION_ID, transactionId)
        }

        // Request codes 0, 1 and 2 keep the three PendingIntents separate. FLAG_UPDATE_CURRENT
        // replaces the stored extras on each rebuild so the tap carries the current transactionId,
        // and FLAG_IMMUTABLE is mandatory from Android 12.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            chargingIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Create stop action
        val stopIntent = Intent(this, ChargingNotificationService::class.java).apply {
            action = ACTION_STOP
        }
        // A tap on the stop button delivers this intent to onStartCommand as an ACTION_STOP
        // request.
        val stopPendingIntent = PendingIntent.getService(
            this,
            1,
            stopIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Format duration
        val hours = duration / 3600
        // Seconds are dropped, not rounded. For example, 3725 s gives hours 1 and minutes 2, shown
        // as "1:02", while 45 s gives "0 perc".
        val minutes = (duration % 3600) / 60
        val durationStr = if (hours > 0) {
            String.format("%d:%02d", hours, minutes)
        } else {
            String.format("%d perc", minutes)
        }

        // Build notification
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("⚡ Töltés folyamatban")
            .setContentText(chargerName ?: "Töltő")
            .setSmallIcon(R.drawable.ic_charging_notification)
            .setOngoing(true) // Cannot be dismissed
            .setCategory(NotificationCompat.CATEGORY_PROGRESS)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .setBigContentTitle("⚡ Töltés folyamatban")
                    .bigText(String.format("Energia: %.2f kWh\nTeljesítmény: %.1f kW\nKöltség: %,d Ft\nIdőtartam: %s", energy, power, cost, durationStr))
            )
            .addAction(
                R.drawable.ic_stop,
                "Leállítás",
                stopPendingIntent
            )
            .build()
    }

    /**
     * Channels exist only on O and later, and NotificationCompat ignores the channel ID below
     * that. Creating a channel that already exists keeps the user's settings, so calling this on
     * every onCreate does not reset them.
     */
    private fun createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val channel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Aktív töltési munkamenet valós idejű adatai"
                enableLights(true)
                enableVibration(false)
                setShowBadge(true)
            }

            notificationManager.createNotificationChannel(channel)

            // Completed channel
            val completedChannel = NotificationChannel(
                CHANNEL_ID_COMPLETED,
                CHANNEL_NAME_COMPLETED,
                NotificationManager.IMPORTANCE_HIGH
            ).apply {
                description = "Értesítések a befejezett töltésekről"
                enableLights(true)
                enableVibration(true)
                setShowBadge(true)
            }

            notificationManager.createNotificationChannel(completedChannel)
            Timber.d("Notification channels created")
        }
    }

    private fun showCompletedNotification(
        chargerName: String,
        energyKwh: Double,
        cost: Int,
        durationMinutes: Int,
        newBalance: Int
    ) {
        // Create intent to open MainActivity with flag to navigate to history
        val intent = Intent(this, MainActivity::class.java).apply {
            // CLEAR_TOP brings an existing MainActivity to the front and drops any activities
            // above it, instead of stacking a new copy.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("open_charging_history", true)
        }

        val pendingIntent = PendingIntent.getActivity(
            this,
            2, // Different request code for completed notification
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Format duration
        val hours = durationMinutes / 60
        val minutes = durationMinutes % 60
        val durationText = when {
            hours > 0 && minutes > 0 -> "${hours}ó ${minutes}p"
            hours > 0 -> "$hours óra"
            else -> "$minutes perc"
        }

        // Build notification
        val notification = NotificationCompat.Builder(this, CHANNEL_ID_COMPLETED)
            .setSmallIcon(R.drawable.ic_check_circle)
            .setContentTitle("✅ Töltés befejezve")
            .setContentText("${String.format("%.2f", energyKwh)} kWh • ${
                String.format(
                    "%,d",
                    cost
                )
            } Ft • $durationText")
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(
                        "Töltő: $chargerName\n\n" +
                                "📊 Összegzés:\n" +
                                "• Energia: ${String.format("%.2f", energyKwh)} kWh\n" +
                                "• Költség: ${String.format("%,d", cost)} Ft\n" +
                                "• Időtartam: $durationText\n" +
                                "• Új egyenleg: ${String.format("%,d", newBalance)} Ft"
                    )
            )
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .setAutoCancel(true)
            .setVibrate(longArrayOf(0, 300, 200, 300))
            .build()

        // Show notification
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting under NOTIFICATION_ID_COMPLETED leaves the ongoing notification's ID untouched,
        // so cancelling that one does not remove this summary.
        notificationManager.notify(NOTIFICATION_ID_COMPLETED, notification)

        Timber.d("Charging completed notification shown: $energyKwh kWh, $cost Ft, $durationMinutes min")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here ends polling on every path that calls stopSelf, including those inside
        // updateChargingData that only return.
        updateJob?.cancel()
        Timber.d("Service destroyed")
    }
}
