package hu.quatevel.app.ui.charger

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import hu.quatevel.app.R
import hu.quatevel.app.data.model.Connector
import hu.quatevel.app.databinding.ItemConnectorBinding

class ConnectorAdapter(
    private val onStartCharging: (connectorId: Int) -> Unit,
    private val onStopCharging: (connectorId: Int) -> Unit
) : RecyclerView.Adapter<ConnectorAdapter.ConnectorViewHolder>() {

    /**
     * This list never holds two connectors with the same connectorId, because submitList is the
     * only place that assigns it.
     */
    private var connectors = listOf<Connector>()

    // Active connector ID (for showing Stop Charging button and status)
    private var activeConnectorId: Int? = null

    // Charger online/offline status - true if charger is offline, false if online or unknown
    private var isChargerOffline: Boolean = false

    // Waiting for data state - charging active but no charging data shown yet
    private var isWaitingForData: Boolean = false

    /**
     * Submit a list of connectors to display.
     * @param newConnectors The list of connectors to display
     * @param chargerIsOffline Whether the charger is offline; defaults to false
     */
    fun submitList(newConnectors: List<Connector>, chargerIsOffline: Boolean = false) {
        val oldSize = connectors.size
        // Remove duplicates based on connector_id using distinctBy (keeps first occurrence)
        val uniqueConnectors = newConnectors.distinctBy { it.connectorId }
        Log.d("ConnectorAdapter", "submitList: old size=${oldSize}, new size=${uniqueConnectors.size}, original list size=${newConnectors.size}, isChargerOffline=$chargerIsOffline")
        if (newConnectors.size != uniqueConnectors.size) {
            Log.w("ConnectorAdapter", "⚠️ Duplicate connectors detected and removed!")
        }
        connectors = uniqueConnectors
        // Update offline status when submitting new list
        isChargerOffline = chargerIsOffline
        // A full rebind is needed because the offline flag changes how every row is drawn, not
        // only rows whose data changed.
        notifyDataSetChanged()
    }
    
    /**
     * Set waiting for data state for the active charging connector.
     */
    fun setWaitingForData(waiting: Boolean) {
        // The guard skips a full rebind when the flag is unchanged, since callers may set the same
        // value repeatedly.
        if (isWaitingForData != waiting) {
            isWaitingForData = waiting
            notifyDataSetChanged()
        }
    }
    
    /**
     * Set the active charging connector ID.
     */
    fun setActiveConnectorId(connectorId: Int?) {
        // An unchanged ID, including null to null, does not trigger a rebind.
        if (activeConnectorId != connectorId) {
            activeConnectorId = connectorId
            Log.d("ConnectorAdapter", "setActiveConnectorId: $connectorId")
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectorViewHolder {
        val binding = ItemConnectorBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ConnectorViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ConnectorViewHolder, position: Int) {
        holder.bind(connectors[position])
    }

    override fun getItemCount(): Int = connectors.size

    // Inner class for ViewHolder
    inner class ConnectorViewHolder(
        private val binding: ItemConnectorBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Bind connector data to the view.
         * Shows Stop if activeConnectorId matches or the status is a charging-like state.
         */
        fun bind(connector: Connector) {
            // Display connector number and type
            binding.tvConnectorNumber.text = binding.root.context.getString(
                R.string.connector_number,
                connector.connectorNumber
            )
            // A null connector type is shown as "Type 2".
            binding.tvConnectorType.text = connector.connectorType ?: "Type 2"

            // Parse status - handle various status variants
            val status = connector.status?.lowercase() ?: "unavailable"
            
            // Status detection with multiple variants
            val isAvailable = status.contains("available") && !status.contains("unavailable")
            // Statuses are matched by substring on the lowercased text. For example, "SuspendedEV"
            // becomes "suspendedev" and counts as suspended, and a status containing both
            // "charging" and "preparing" counts as both.
            val isCharging = status.contains("charging") || status.contains("tölt") // Hungarian variant
            val isPreparing = status.contains("preparing") || status.contains("felkészül") // Hungarian variant
            val isSuspended = status.contains("suspended")
            val isFinishing = status.contains("finishing")
            val isOccupied = status.contains("occupied") || status.contains("foglalt") // Hungarian variant
            
            // Check if this connector is the active charging connector
            // Stop is shown for any connector in a charging, suspended, finishing or occupied
            // state, not only the active one. An offline charger overrides all of these, including
            // the active ID.
            val isActivelyCharging = if (!isChargerOffline) {
                val isActive = activeConnectorId == connector.connectorId
                // Show Stop button if: it's our active charging connector, OR it's in a charging-like state
                isActive || isCharging || isSuspended || isFinishing || isOccupied
            } else {
                false // If charger is offline, no connector is charging
            }
            
            // Debug logging for charging state
            Log.d("ConnectorAdapter", "bind: connector #${connector.connectorNumber}, status='$status', isChargerOffline=$isChargerOffline, connectorIsOffline=$isChargerOffline, activeConnectorId=$activeConnectorId, isActivelyCharging=$isActivelyCharging, isWaitingForData=$isWaitingForData")
            
            // Set status badge with appropriate color and text
            if (isChargerOffline) {
                // Show Offline status
                binding.tvStatus.text = binding.root.context.getString(R.string.status_unavailable)
                // Branch order sets precedence. Offline beats charging, charging beats preparing,
                // and preparing beats available, so an active connector that reports "preparing"
                // is badged as charging.
                binding.tvStatus.setTextColor(android.graphics.Color.parseColor("#D32F2F")) // Red for Offline
                binding.tvStatus.setBackgroundResource(R.drawable.badge_background_busy)
            } else if (isActivelyCharging) {
                // Show Charging status
                binding.tvStatus.text = binding.root.context.getString(R.string.status_charging)
                binding.tvStatus.setTextColor(android.graphics.Color.parseColor("#C62828")) // Dark Red for charging
                binding.tvStatus.setBackgroundResource(R.drawable.badge_background_busy)
            } else if (isPreparing) {
                // Show Preparing status
                binding.tvStatus.text = binding.root.context.getString(R.string.status_preparing)
                binding.tvStatus.setTextColor(android.graphics.Color.parseColor("#F57C00")) // Orange for preparing
                binding.tvStatus.setBackgroundResource(R.drawable.badge_background_busy)
            } else if (isAvailable) {
                // Show Free/Available status
                binding.tvStatus.text = binding.root.context.getString(R.string.status_free)
                binding.tvStatus.setTextColor(android.graphics.Color.parseColor("#2E7D32")) // Green
                binding.tvStatus.setBackgroundResource(R.drawable.badge_background_available)
            } else {
                // Show Unavailable status for other states
                binding.tvStatus.text = binding.root.context.getString(R.string.status_unavailable)
                binding.tvStatus.setTextColor(android.graphics.Color.parseColor("#757575")) // Gray
                // A null or unrecognised status ends up here, because null is read as
                // "unavailable". This includes statuses that are in neither English nor the
                // Hungarian variants.
                binding.tvStatus.setBackgroundResource(R.drawable.badge_background_available)
            }

            // Set button state based on connector status
            if (isChargerOffline) {
                // Show "Offline" when charger is offline
                Log.d("ConnectorAdapter", "bind: connector #${connector.connectorNumber} -> Offline (charger offline)")
                binding.btnAction.text = binding.root.context.getString(R.string.status_unavailable)
                binding.btnAction.setIconResource(R.drawable.ic_charging)
                binding.btnAction.isEnabled = false
                binding.btnAction.setBackgroundColor(android.graphics.Color.parseColor("#D32F2F")) // Red for offline
                // Holders are recycled, so each branch clears or replaces the listener. Otherwise
                // a listener left over from another connector's bind could fire on this row.
                binding.btnAction.setOnClickListener(null)
            } else if (isWaitingForData && activeConnectorId != null && connector.connectorId == activeConnectorId) {
                // Show "Waiting for charging data..." for the active connector while waiting for data
                Log.d("ConnectorAdapter", "bind: connector #${connector.connectorNumber} -> Waiting for data...")
                // This check runs before the Stop branch, so while data is awaited the active
                // connector shows a disabled button instead of Stop. It applies only when
                // activeConnectorId is non-null and matches this connector.
                binding.btnAction.text = binding.root.context.getString(R.string.waiting_for_charging_data)
                binding.btnAction.setIconResource(R.drawable.ic_charging)
                binding.btnAction.isEnabled = false
                binding.btnAction.setOnClickListener(null)
                binding.btnAction.setBackgroundColor(android.graphics.Color.parseColor("#757575")) // Gray while waiting
            } else if (isActivelyCharging) {
                // Show "Stop charging" when this specific connector is charging
                Log.d("ConnectorAdapter", "bind: connector #${connector.connectorNumber} -> Stop charging (activeId=$activeConnectorId, status=$status, isCharging=$isCharging, isSuspended=$isSuspended)")
                binding.btnAction.text = binding.root.context.getString(R.string.stop_charging)
                binding.btnAction.setIconResource(R.drawable.ic_stop)
                binding.btnAction.isEnabled = true
                binding.btnAction.setBackgroundColor(android.graphics.Color.parseColor("#8B0000")) // Dark Red for stop
                binding.btnAction.setOnClickListener {
                    // The callback receives connectorId, not the displayed connectorNumber or the
                    // adapter position.
                    onStopCharging(connector.connectorId)
                }
            } else if (isAvailable) {
                // Show "Start charging" for available connectors
                Log.d("ConnectorAdapter", "bind: connector #${connector.connectorNumber} -> Start charging (available)")
                binding.btnAction.text = binding.root.context.getString(R.string.start_charging)
                binding.btnAction.setIconResource(R.drawable.ic_charging)
                binding.btnAction.isEnabled = true
                binding.btnAction.setBackgroundColor(android.graphics.Color.parseColor("#4CAF50")) // Green
                binding.btnAction.setOnClickListener {
                    onStartCharging(connector.connectorId)
                }
            } else if (isPreparing) {
                // Allow starting even when Preparing
                Log.d("ConnectorAdapter", "bind: connector #${connector.connectorNumber} -> Start charging (preparing state)")
                // Preparing is checked after available, so this branch only runs when the status
                // does not also read as available.
                binding.btnAction.text = binding.root.context.getString(R.string.start_charging)
                binding.btnAction.setIconResource(R.drawable.ic_charging)
                binding.btnAction.isEnabled = true
                binding.btnAction.setBackgroundColor(android.graphics.Color.parseColor("#FF9800")) // Orange for preparing
                binding.btnAction.setOnClickListener {
                    onStartCharging(connector.connectorId)
                }
            } else {
                // Show disabled "Unavailable" state for other statuses
                Log.d("ConnectorAdapter", "bind: connector #${connector.connectorNumber} -> Unavailable (status: $status)")
                binding.btnAction.text = binding.root.context.getString(R.string.status_unavailable)
                binding.btnAction.setIconResource(R.drawable.ic_charging)
                binding.btnAction.isEnabled = false
                binding.btnAction.setBackgroundColor(android.graphics.Color.parseColor("#9E9E9E")) // Gray
                binding.btnAction.setOnClickListener(null)
            }
        }
    }
}
