/*
 * Shows a company dashboard with two tabs: the company's sub-users and a charging-history list,
 * both filled from flows of CompanyViewModel. onCreate wires the toolbar, tabs, lists and
 * observers in that order, then asks the view model for the company info and sub-users, whose
 * flows then redraw the screen. Tapping a sub-user selects it in the view model and jumps to the
 * history tab. The showingSelectedSubUser flag makes that one tab switch skip the whole-company
 * history load. The single search box routes each query to the list of whichever tab is selected.
 */
package hu.quatevel.app.ui.company

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import dagger.hilt.android.AndroidEntryPoint
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import hu.quatevel.app.MainActivity
import hu.quatevel.app.R
import hu.quatevel.app.databinding.ActivityCompanyDashboardBinding
import kotlinx.coroutines.launch

@AndroidEntryPoint
class CompanyDashboardActivity : Hilt_CompanyDashboardActivity() {

    private lateinit var binding: ActivityCompanyDashboardBinding
    private val viewModel: CompanyViewModel by viewModels()

    private lateinit var subUsersAdapter: SubusersAdapter
    private lateinit var chargingHistoryAdapter: CompanyChargingHistoryAdapter
    /**
     * Set only by a sub-user tap and cleared by the next showChargingHistoryTab, so it covers
     * exactly one tab switch.
     */
    private var showingSelectedSubUser = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCompanyDashboardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        setupToolbar()
        setupTabs()
        setupRecyclerViews()
        // Observers are started before the load calls below, so the flows' first results reach the
        // views.
        observeViewModel()
        
        // Company adatok betöltése
        viewModel.loadCompanyInfo()
        viewModel.loadSubUsers()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.company_dashboard)
        }
        
        // The toolbar's up arrow closes this screen instead of navigating to a parent.
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    /** The one toolbar action: the main screen's company page, where sub-users are added, deleted and tagged. */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(R.string.manage_company_users).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM).setOnMenuItemClickListener {
            // With CLEAR_TOP, if MainActivity is already in the back stack, the activities above
            // it are closed, this one included; the boolean extra is read by MainActivity.
            startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("open_company", true))
            true
        }
        return true
    }

    private fun setupTabs() {
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.sub_users))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.charging_history))
        
        // The listener is added after both tabs, so the first tab's automatic selection on addTab
        // does not call showSubUsersTab. Reselecting a tab does nothing.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    0 -> showSubUsersTab()
                    1 -> showChargingHistoryTab()
                }
            }
            
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    private fun setupRecyclerViews() {
        // SubUsers RecyclerView
        subUsersAdapter = SubusersAdapter { subUser ->
            // Handle sub-user selection: the history tab opens with this sub-user's charges
            viewModel.selectSubUser(subUser)
            showingSelectedSubUser = true
            // Selecting tab 1 triggers onTabSelected, which calls showChargingHistoryTab while the
            // flag is still true.
            binding.tabLayout.getTabAt(1)?.select()
        }
        binding.recyclerViewSubUsers.apply {
            layoutManager = LinearLayoutManager(this@CompanyDashboardActivity)
            adapter = subUsersAdapter
        }
        
        // Charging History RecyclerView
        chargingHistoryAdapter = CompanyChargingHistoryAdapter()
        binding.recyclerViewChargingHistory.apply {
            layoutManager = LinearLayoutManager(this@CompanyDashboardActivity)
            adapter = chargingHistoryAdapter
        }
        
        // Search functionality
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                performSearch(query)
                return true
            }
            
            // This fires on every keystroke, so the list is filtered while typing, not only on
            // submit.
            override fun onQueryTextChange(newText: String): Boolean {
                performSearch(newText)
                return true
            }
        })
    }

    private fun observeViewModel() {
        lifecycleScope.launch {
            viewModel.companyInfo.collect { companyInfo ->
                companyInfo?.let {
                    Log.d("CompanyDashboard", "Company info received: ${it.companyName}, ${it.subuserCount} subusers")
                    binding.textViewCompanyName.text = it.companyName
                    binding.textViewSubUserCount.text = getString(R.string.sub_users_count, it.subuserCount)
                }
            }
        }
        
        lifecycleScope.launch {
            viewModel.subUsers.collect { subUsers ->
                Log.d("CompanyDashboard", "Sub users received: ${subUsers.size} users")
                subUsersAdapter.submitList(subUsers)
                binding.textViewTotalUsers.text = getString(R.string.total_users, subUsers.size)
                
                if (subUsers.isEmpty()) {
                    Log.w("CompanyDashboard", "⚠️ No sub users found!")
                }
            }
        }
        
        lifecycleScope.launch {
            viewModel.chargingHistory.collect { history ->
                Log.d("CompanyDashboard", "Charging history received: ${history.size} records")
                chargingHistoryAdapter.submitList(history)
                
                if (history.isEmpty()) {
                    Log.w("CompanyDashboard", "⚠️ No charging history found!")
                }
            }
        }
        
        lifecycleScope.launch {
            viewModel.isLoading.collect { isLoading ->
                Log.d("CompanyDashboard", "Loading state: $isLoading")
                binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
            }
        }
        
        lifecycleScope.launch {
            // A null error shows nothing. A non-null error is shown each time the flow emits it.
            viewModel.error.collect { error ->
                error?.let { 
                    Log.e("CompanyDashboard", "❌ Error: $it")
                    Snackbar.make(binding.root, it, Snackbar.LENGTH_LONG).show() 
                }
            }
        }
    }

    private fun showSubUsersTab() {
        binding.recyclerViewSubUsers.visibility = View.VISIBLE
        binding.recyclerViewChargingHistory.visibility = View.GONE
        binding.searchView.setQueryHint(getString(R.string.search_users))
    }

    private fun showChargingHistoryTab() {
        binding.recyclerViewSubUsers.visibility = View.GONE
        binding.recyclerViewChargingHistory.visibility = View.VISIBLE
        binding.searchView.setQueryHint(getString(R.string.search_charging_history))
        
        // Load charging history (the whole company's, unless a tapped sub-user's is loading)
        if (showingSelectedSubUser) showingSelectedSubUser = false else viewModel.loadChargingHistory()
    }

    private fun performSearch(query: String) {
        // Any position other than 0, including 1, goes to the charging-history search.
        if (binding.tabLayout.selectedTabPosition == 0) {
            // Search in sub users
            viewModel.searchSubUsers(query)
        } else {
            // Search in charging history
            viewModel.searchChargingHistory(query)
        }
    }
}
