/*
 * Shows a swipe-to-refresh list of chargers whose data comes from ChargerListViewModel. onCreate
 * inflates the binding, sets up the toolbar and adapter, registers the observers, and then starts
 * a first load; each pull-to-refresh starts another. The observers pass the list to the adapter
 * and toggle the empty view, mirror the loading flag onto the refresh spinner, and toast any
 * non-null error. Tapping a row opens a detail dialog for that charger's id.
 */
package hu.quatevel.app.ui.chargers

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import hu.quatevel.app.R
import hu.quatevel.app.databinding.ActivityChargerListBinding
import hu.quatevel.app.ui.charger.ChargerDetailDialogFragment
import hu.quatevel.app.ui.charger.ChargerListAdapter
import hu.quatevel.app.util.LanguageManager

@AndroidEntryPoint
class ChargerListActivity : Hilt_ChargerListActivity() {

    companion object {
        private const val TAG = "ChargerListActivity"
    }

    /**
     * The base context is passed through LanguageManager before the activity attaches to it, so
     * this screen's resources resolve through the context that helper returns.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageManager.applyLanguage(newBase))
    }

    private lateinit var binding: ActivityChargerListBinding
    private val viewModel: ChargerListViewModel by viewModels()
    private lateinit var adapter: ChargerListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChargerListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            title = "Töltők"
        }

        setupRecyclerView()
        observeViewModel()

        binding.swipeRefresh.setOnRefreshListener {
            viewModel.loadChargers()
        }

        // This runs on every onCreate, including recreation after a configuration change, even
        // though the ViewModel survives that and may already hold a list.
        viewModel.loadChargers()
    }

    private fun setupRecyclerView() {
        adapter = ChargerListAdapter { charger ->
            Log.d(TAG, "Charger clicked: ${charger.name}")
            ChargerDetailDialogFragment.newInstance(charger.chargerId)
                .show(supportFragmentManager, "ChargerDetailDialog")
        }

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@ChargerListActivity)
            // The qualified this is needed because inside apply a bare adapter would mean the
            // RecyclerView's own adapter property.
            adapter = this@ChargerListActivity.adapter
        }
    }

    private fun observeViewModel() {
        viewModel.chargers.observe(this) { chargers ->
            Log.d(TAG, "Received ${chargers.size} chargers")
            adapter.submitList(chargers)
            binding.emptyView.visibility = if (chargers.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        }

        viewModel.isLoading.observe(this) { isLoading ->
            binding.swipeRefresh.isRefreshing = isLoading
        }

        // loadChargers resets the error to null at the start of each load, so this check skips
        // that reset instead of showing a toast.
        viewModel.error.observe(this) { error ->
            if (error != null) {
                Toast.makeText(this, getString(R.string.error_generic, error), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
