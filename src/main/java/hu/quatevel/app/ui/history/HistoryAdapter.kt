/*
 * Shows ActiveCharge items as RecyclerView rows. ListAdapter compares each submitted list through
 * DiffCallback, onCreateViewHolder inflates a row binding and onBindViewHolder hands the item to
 * ViewHolder.bind, which fills the name, date, energy, cost or status, and duration texts. The
 * cost and duration texts share one rule: a charge counts as completed when endTime is non-blank,
 * and a completed charge with less than 0.001 kWh is shown as failed.
 */
package hu.quatevel.app.ui.history

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import hu.quatevel.app.data.model.ActiveCharge
import hu.quatevel.app.databinding.ItemChargeHistoryBinding
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Töltési előzmények RecyclerView Adapter
 */
class HistoryAdapter : ListAdapter<ActiveCharge, HistoryAdapter.ViewHolder>(DiffCallback()) {
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself, and parent only
        // supplies the layout params.
        val binding = ItemChargeHistoryBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }
    
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
    
    class ViewHolder(
        private val binding: ItemChargeHistoryBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        
        /**
         * Each holder keeps one output formatter (year.month.day hours:minutes) and reuses it on
         * every bind.
         */
        private val dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault())
        
        fun bind(charge: ActiveCharge) {
            binding.apply {
                // Töltő név
                chargerNameTextView.text = charge.chargerName ?: "Ismeretlen töltő"
                
                // Dátum formázása
                charge.startTime?.let { timeStr ->
                    try {
                        // The input must match "yyyy-MM-dd HH:mm:ss"; a string that does not parse
                        // throws, and the catch then shows the raw text.
                        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                            .parse(timeStr)
                        dateTextView.text = date?.let { dateFormat.format(it) } ?: timeStr
                    } catch (e: Exception) {
                        dateTextView.text = timeStr
                    }
                } ?: run { dateTextView.text = "" }
                
                // Energia - mindig mutatjuk, ha van érték
                val energyKwh = charge.energyKwh
                // Positive energy is shown with two decimals, so 12.345 becomes "12.35 kWh", using
                // the default locale's decimal separator; zero or negative shows 0.00, and null
                // shows a dash.
                if (energyKwh != null && energyKwh > 0) {
                    energyTextView.text = String.format("⚡ %.2f kWh", energyKwh)
                } else if (energyKwh != null) {
                    energyTextView.text = "⚡ 0.00 kWh"
                } else {
                    energyTextView.text = "⚡ - kWh"
                }
                
                // Költség - ha van érték > 0, megmutatjuk, egyébként az állapotot
                val costValue = charge.actualCost ?: 0f
                val energyValue = charge.energyKwh ?: 0f
                val endTime = charge.endTime
                // An endTime that is null, empty or whitespace-only counts as not completed.
                val isCompleted = endTime != null && endTime.isNotBlank() // Ha van endTime, akkor befejeződött
                
                // Order matters: a positive cost wins even before completion. Otherwise a
                // completed charge with no energy is failed, an incomplete one is in progress, and
                // a completed one with energy shows "0 Ft". "%.0f" rounds, so 1234.6 becomes "1235
                // Ft".
                if (costValue > 0) {
                    costTextView.text = String.format("%.0f Ft", costValue)
                    // The 0xFF... literals exceed Int range and so are Long; toInt keeps the bit
                    // pattern as an opaque ARGB color.
                    costTextView.setTextColor(0xFF333333.toInt()) // Szürke
                } else if (isCompleted && energyValue < 0.001f) {
                    // Ha befejeződött a töltés, endTime van, de nincs energia → sikertelen
                    costTextView.text = "Sikertelen"
                    costTextView.setTextColor(0xFFFF5722.toInt()) // Narancsvörös
                } else if (!isCompleted) {
                    // Ha még nem fejeződött be
                    costTextView.text = "Folyamatban..."
                    costTextView.setTextColor(0xFF4CAF50.toInt()) // Zöld
                } else {
                    // Ha befejeződött, van energia, de nincs költség (nem várt)
                    costTextView.text = "0 Ft"
                    costTextView.setTextColor(0xFF757575.toInt())
                }
                
                // Időtartam
                charge.actualDurationSeconds?.let { duration ->
                    if (duration > 0) {
                        // Leftover seconds are dropped: 3725 s gives 62 minutes, shown as "1 ó 2
                        // p"; 1800 s gives "30 perc"; 59 s gives "0 perc".
                        val minutes = duration / 60
                        val hours = minutes / 60
                        val mins = minutes % 60
                        durationTextView.text = if (hours > 0) {
                            String.format("⏱️ %d ó %d p", hours, mins)
                        } else {
                            String.format("⏱️ %d perc", minutes)
                        }
                    } else if (isCompleted && energyValue < 0.001f) {
                        // Ha sikertelen, nem mutatunk időtartamot
                        durationTextView.text = "⏱️ -"
                    } else {
                        // Ha még nem fejeződött be, vagy van energia
                        durationTextView.text = "⏱️ Folyamatban..."
                    }
                } ?: run {
                    // Ha nincs actualDurationSeconds, de befejeződött és nincs energia → sikertelen
                    if (isCompleted && energyValue < 0.001f) {
                        durationTextView.text = "⏱️ -"
                    } else {
                        durationTextView.text = "⏱️ Folyamatban..."
                    }
                }
            }
        }
    }
    
    class DiffCallback : DiffUtil.ItemCallback<ActiveCharge>() {
        override fun areItemsTheSame(oldItem: ActiveCharge, newItem: ActiveCharge): Boolean {
            // Matching ids mark the same row, so an updated charge is rebound in place rather than
            // removed and reinserted.
            return oldItem.id == newItem.id
        }
        
        override fun areContentsTheSame(oldItem: ActiveCharge, newItem: ActiveCharge): Boolean {
            // Relies on ActiveCharge's equals, and any difference rebinds the row.
            return oldItem == newItem
        }
    }
}
