/*
 * Renders a list of ActiveCharge records as RecyclerView rows, turning each nullable field into
 * display text with a fallback. New lists come in through ListAdapter, and DiffCallback decides
 * which rows to move or rebind. It first matches records by id, then compares the whole records.
 */
package hu.quatevel.app.ui.profile

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import hu.quatevel.app.data.model.ActiveCharge
import hu.quatevel.app.databinding.ItemChargeHistoryBinding
import java.text.SimpleDateFormat
import java.util.Locale

class ChargeHistoryAdapter : ListAdapter<ActiveCharge, ChargeHistoryAdapter.ViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemChargeHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class ViewHolder(private val binding: ItemChargeHistoryBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Created once per holder and reused on every bind, so each row's start time uses this
         * output pattern in the device's default locale.
         */
        private val dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault())

        fun bind(charge: ActiveCharge) {
            binding.chargerNameTextView.text = charge.chargerName ?: "N/A"
            // toInt truncates rather than rounds, so a cost of 1234.9 shows as "1234 Ft", and a
            // null cost shows as "0 Ft".
            binding.costTextView.text = "${charge.actualCost?.toInt() ?: 0} Ft"
            // String.format uses the default locale, so the decimal separator may be a comma; a
            // null energy value prints as 0.00.
            binding.energyTextView.text = "⚡ ${String.format("%.2f", charge.energyKwh ?: 0f)} kWh"
            binding.durationTextView.text = "⏱️ ${charge.actualDurationMinutes ?: 0} perc"

            // Parse the start time and reformat it; fall back to the raw value on parse errors
            val formattedDate = try {
                charge.startTime?.let {
                    val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    val date = inputFormat.parse(it)
                    date?.let { d -> dateFormat.format(d) }
                }
            } catch (e: Exception) {
                charge.startTime
            }

            binding.dateTextView.text = formattedDate ?: "N/A"
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<ActiveCharge>() {
        override fun areItemsTheSame(oldItem: ActiveCharge, newItem: ActiveCharge): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: ActiveCharge, newItem: ActiveCharge): Boolean {
            // Uses ActiveCharge's equals, so the row rebinds whenever that reports any difference.
            return oldItem == newItem
        }
    }
}
