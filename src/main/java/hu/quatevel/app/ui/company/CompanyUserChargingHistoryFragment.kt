/*
 * Lists company charges from CompanyViewModel, either for the whole company or for one sub-user,
 * and passes search text to the view model. Three collectors tied to the view lifecycle drive the
 * list, the progress bar and error toasts. The empty message is recomputed in both the list and
 * the loading collectors, because each needs the other's current value. The first load starts only
 * on a fresh creation, not when the fragment is rebuilt from saved state.
 */
package hu.quatevel.app.ui.company

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import hu.quatevel.app.R
import kotlinx.coroutines.launch

/**
 * Céges töltési előzmények: the whole company's charges, or one sub-user's when ARG_SUBUSER_ID is
 * given; searchable by sub-user, charger and transaction.
 */
@AndroidEntryPoint
class CompanyUserChargingHistoryFragment : Hilt_CompanyUserChargingHistoryFragment() {

    companion object {
        const val ARG_SUBUSER_ID = "subuser_id"

        /**
         * The id goes into the arguments bundle, so it survives recreation and is read back in
         * onViewCreated.
         */
        fun newInstance(subuserId: Int) = CompanyUserChargingHistoryFragment().apply {
            arguments = bundleOf(ARG_SUBUSER_ID to subuserId)
        }
    }

    private val viewModel: CompanyViewModel by viewModels()
    private val adapter = CompanyChargingHistoryAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_company_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        val emptyView = view.findViewById<TextView>(R.id.emptyView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        // Every edit sends the text, including clearing the field; a null Editable becomes a null
        // query.
        view.findViewById<EditText>(R.id.searchEditText).doAfterTextChanged {
            viewModel.searchChargingHistory(it?.toString())
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.chargingHistory.collect { history ->
                adapter.submitList(history)
                // The empty text shows only when the list is empty and loading is over. For
                // example, an empty list emitted while isLoading is still true keeps it hidden
                // until the loading collector sees false.
                emptyView.visibility = if (history.isEmpty() && viewModel.isLoading.value == false) View.VISIBLE else View.GONE
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.isLoading.collect { loading ->
                progressBar.visibility = if (loading) View.VISIBLE else View.GONE
                emptyView.visibility = if (!loading && viewModel.chargingHistory.value.isEmpty()) View.VISIBLE else View.GONE
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.error.collect { error ->
                error?.let { Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show() }
            }
        }

        if (savedInstanceState == null) {
            // With no arguments, as when CompanyFragment's button opens this screen, subuserId is
            // null and the whole company's history loads.
            val subuserId = arguments?.getInt(ARG_SUBUSER_ID)
            viewModel.loadChargingHistory(subuserId)
        }
    }
}
