/*
 * Shows company charge records as RecyclerView rows. ListAdapter diffs each submitted list with
 * ChargeRecordDiffCallback. onCreateViewHolder inflates one row binding per holder, and
 * onBindViewHolder passes the record at a position to the holder's bind. bind fills each text
 * field with fallbacks for nulls and reformats the timestamps through formatDate.
 */
package hu.quatevel.app.ui.company

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import hu.quatevel.app.data.model.CompanyChargeRecord
import hu.quatevel.app.databinding.ItemCompanyChargeRecordBinding
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Company Charge Record lista adapter RecyclerView-hoz.
 */
class CompanyChargingHistoryAdapter : ListAdapter<CompanyChargeRecord, CompanyChargingHistoryAdapter.ChargeRecordViewHolder>(
    ChargeRecordDiffCallback()
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChargeRecordViewHolder {
        // The parent supplies the layout params, while attachToParent false leaves adding the row
        // to the RecyclerView.
        val binding = ItemCompanyChargeRecordBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ChargeRecordViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChargeRecordViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class ChargeRecordDiffCallback : DiffUtil.ItemCallback<CompanyChargeRecord>() {
        override fun areItemsTheSame(oldItem: CompanyChargeRecord, newItem: CompanyChargeRecord): Boolean {
            // Identity is the id alone, so a record with the same id but changed fields keeps its
            // row and is only rebound.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: CompanyChargeRecord, newItem: CompanyChargeRecord): Boolean {
            return oldItem == newItem
        }
    }

    class ChargeRecordViewHolder(private val binding: ItemCompanyChargeRecordBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Null values fall back to N/A, - or 0. Energy keeps two decimals and cost keeps none,
         * both formatted in the default locale, so 7.5 becomes 7.50 kWh and 1234.6 becomes 1235
         * Ft.
         */
        fun bind(record: CompanyChargeRecord) {
            // Felhasználó név
            binding.textViewSubuserName.text = record.subuserName ?: "N/A"

            // Töltő név
            binding.textViewChargerName.text = record.chargerName ?: "-"

            // Tranzakció ID
            binding.textViewTransactionId.text = "TX: ${record.transactionId ?: "-"}"

            // Energia
            binding.textViewEnergy.text = String.format("%.2f kWh", record.energyKwh ?: 0f)

            // Költség
            binding.textViewCost.text = String.format("%.0f Ft", record.costHuf ?: 0f)

            // Időtartam
            val minutes = record.durationMinutes ?: 0
            // A missing duration shows as 0 perc, the same as a real zero.
            binding.textViewDuration.text = "$minutes perc"

            // Időpontok
            binding.textViewStartTime.text = formatDate(record.startTime)
            binding.textViewEndTime.text = formatDate(record.endTime)
        }

        /**
         * Returns - for null or blank input. Otherwise it parses the year-first pattern and
         * reprints it as month.day hour:minute, dropping the year and seconds. Any input that
         * fails to parse is shown unchanged.
         */
        private fun formatDate(dateStr: String?): String {
            if (dateStr.isNullOrBlank()) return "-"
            return try {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                val outputFormat = SimpleDateFormat("MM.dd HH:mm", Locale.getDefault())
                val date = inputFormat.parse(dateStr)
                if (date != null) outputFormat.format(date) else dateStr
            } catch (e: Exception) {
                dateStr
            }
        }
    }
}
