/*
 * Shows sub-users as rows in a RecyclerView, turning each Subuser into formatted text in an
 * ItemSubUserBinding layout. New lists go through ListAdapter, which uses SubuserDiffCallback to
 * pair old and new rows by id and rebind only the rows whose data changed. Each view holder sets
 * its click listener once, when it is created, and looks up the item only when a click happens.
 * The callback therefore gets the item at the row's current position, not the one first bound.
 */
package hu.quatevel.app.ui.company

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import hu.quatevel.app.data.model.Subuser
import hu.quatevel.app.databinding.ItemSubUserBinding
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * RecyclerView adapter for the sub-user list
 */
class SubusersAdapter(
    private val onSubuserClick: (Subuser) -> Unit
) : ListAdapter<Subuser, SubusersAdapter.SubuserViewHolder>(SubuserDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubuserViewHolder {
        val binding = ItemSubUserBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SubuserViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SubuserViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class SubuserViewHolder(
        private val binding: ItemSubUserBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                // The position can be NO_POSITION while the row is being removed or laid out, so
                // the check keeps getItem from being called with -1.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onSubuserClick(getItem(position))
                }
            }
        }

        fun bind(subuser: Subuser) {
            binding.apply {
                // User info
                textViewUsername.text = subuser.username
                textViewEmail.text = subuser.email ?: "-"
                textViewRfid.text = subuser.rfidTag ?: "-"

                // Stats
                textViewBalance.text = "%.0f Ft".format(subuser.balance ?: 0f)
                textViewChargeCount.text = "${subuser.chargeCount ?: 0} töltés"
                // Shown with one decimal, so 12.34 becomes "12.3 kWh" and null becomes "0.0 kWh".
                // The format uses the default locale, so the decimal separator may be a comma.
                textViewTotalKwh.text = "%.1f kWh".format(subuser.totalKwh ?: 0f)

                // Last login
                textViewLastLogin.text = formatDate(subuser.lastLogin)

                // Status
                textViewStatus.text = when (subuser.status?.lowercase()) {
                    "active" -> "Aktív"
                    "disabled" -> "Letiltva"
                    else -> subuser.status ?: "-"
                }
            }
        }

        private fun formatDate(dateStr: String?): String {
            // Null or blank values show "-" without any parsing.
            if (dateStr.isNullOrBlank()) return "-"
            return try {
                // The parse expects dashes and seconds, and the output drops the seconds and uses
                // dots, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy.MM.dd HH:mm".
                val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                val outputFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault())
                val date = inputFormat.parse(dateStr)
                outputFormat.format(date!!)
            } catch (e: Exception) {
                // A string that cannot be parsed is shown unchanged instead of failing the bind.
                dateStr
            }
        }
    }

    class SubuserDiffCallback : DiffUtil.ItemCallback<Subuser>() {
        override fun areItemsTheSame(oldItem: Subuser, newItem: Subuser): Boolean {
            // Rows count as the same sub-user by id alone, even if the other fields differ.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Subuser, newItem: Subuser): Boolean {
            // Any difference that Subuser's equals reports makes the row rebind.
            return oldItem == newItem
        }
    }
}
