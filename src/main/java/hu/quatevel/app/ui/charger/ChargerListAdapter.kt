/*
 * Shows chargers paired with their distances as rows in a RecyclerView list. Each submitted list
 * is diffed by ChargerDiffCallback, which treats rows with the same charger id as the same row and
 * uses equals to decide whether a row must be rebound. onCreateViewHolder inflates a row, and
 * onBindViewHolder hands the item and the click callback to ViewHolder.bind, which fills the texts
 * and attaches the click.
 */
package hu.quatevel.app.ui.charger

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import hu.quatevel.app.R
import hu.quatevel.app.data.model.Charger

import kotlin.math.roundToInt

class ChargerListAdapter(
  private val onChargerClick: (Charger) -> Unit
) : ListAdapter<ChargerWithDistance, ChargerListAdapter.ViewHolder>(ChargerDiffCallback()) {
  
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.item_charger_list, parent, false)
    return ViewHolder(view)
  }
  
  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val item = getItem(position)
    holder.bind(item, onChargerClick)
  }
  
  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The views are looked up once per holder and reused on every bind.
     */
    private val nameTextView: TextView = itemView.findViewById(R.id.chargerNameTextView)
    private val addressTextView: TextView = itemView.findViewById(R.id.chargerAddressTextView)
    private val distanceTextView: TextView = itemView.findViewById(R.id.distanceTextView)
    private val statusTextView: TextView = itemView.findViewById(R.id.statusTextView)
    private val connectorsTextView: TextView = itemView.findViewById(R.id.connectorsTextView)
    
    fun bind(item: ChargerWithDistance, onClick: (Charger) -> Unit) {
      val charger = item.charger
      
      nameTextView.text = charger.name ?: "N/A"
      addressTextView.text = charger.address ?: "—"
      
      // Távolság: 1 km alatt méterben, felette egy tizedes km-ben
      val distanceText = if (item.distanceKm < 1.0) {
        "${(item.distanceKm * 1000).roundToInt()} m"
      } else {
        "%.1f km".format(item.distanceKm)
      }
      // Traced: 0.4567 km becomes "457 m", and 1.25 km becomes "1.3 km". The decimal separator
      // follows the default locale.
      distanceTextView.text = "📍 $distanceText"
      
      // Lowercasing makes the match case-insensitive, so null or any other status falls to gray.
      // The colour and the text below use parallel mappings and must change together.
      statusTextView.setTextColor(when (charger.chargerStatus?.lowercase()) {
        "online" -> android.graphics.Color.GREEN
        "offline" -> android.graphics.Color.RED
        else -> android.graphics.Color.GRAY
      })
      statusTextView.text = when (charger.chargerStatus?.lowercase()) {
        "online" -> "🟢 Elérhető"
        "offline" -> "🔴 Offline"
        else -> "⚪ Ismeretlen"
      }
      
      // Connectors
      val available = charger.availableCount ?: 0
      // Null counts show as 0, so "🔌 0/0 szabad" also appears when the data is missing.
      val total = charger.connectorCount ?: 0
      connectorsTextView.text = "🔌 $available/$total szabad"
      
      // The listener is replaced on each bind, so a recycled row reports its current charger.
      itemView.setOnClickListener {
        onClick(charger)
      }
    }
  }
  
  class ChargerDiffCallback : DiffUtil.ItemCallback<ChargerWithDistance>() {
    override fun areItemsTheSame(oldItem: ChargerWithDistance, newItem: ChargerWithDistance): Boolean {
      // A charger whose distance changes keeps its row identity, and the contents check then
      // rebinds it.
      return oldItem.charger.chargerId == newItem.charger.chargerId
    }
    
    override fun areContentsTheSame(oldItem: ChargerWithDistance, newItem: ChargerWithDistance): Boolean {
      return oldItem == newItem
    }
  }
}
