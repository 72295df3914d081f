/*
 * Shows the user's charges in a RecyclerView and keeps the progress bar, empty text and load-more
 * button in step with three HistoryViewModel LiveData values: charges, isLoading and error. The
 * ViewModel holds all of the state, and the fragment only reads it. The first load starts only
 * when charges has no value yet, and later pages come from the load-more button.
 */
package hu.quatevel.app.ui.history

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import hu.quatevel.app.R

/**
 * Töltési előzmények (nav_history): the user's charges, 50 at a time, failed ones left out by
 * HistoryViewModel.
 */
@AndroidEntryPoint
open class HistoryFragment : Hilt_HistoryFragment() {

    companion object {
        private const val TAG = "HistoryFragment"
    }

    /**
     * Scoped to this fragment, so pages already loaded stay in memory while the fragment instance
     * lives, even after its view is destroyed.
     */
    private val viewModel: HistoryViewModel by viewModels()
    /**
     * Created once per fragment instance and attached to each new RecyclerView in onViewCreated.
     */
    private val adapter = HistoryAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        val emptyView = view.findViewById<TextView>(R.id.emptyView)
        val loadMoreButton = view.findViewById<Button>(R.id.loadMoreButton)

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        // Observers are bound to viewLifecycleOwner, so they stop with the view and are not piled
        // up again on the next onViewCreated.
        viewModel.charges.observe(viewLifecycleOwner) { charges ->
            Log.d(TAG, "charges: ${charges.size}")
            adapter.submitList(charges)
            // The charges observer and the error observer both call showState, because the empty
            // text depends on both values and either one can change alone.
            showState(emptyView, loadMoreButton)
        }
        viewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            progressBar.visibility = if (loading) View.VISIBLE else View.GONE
            // While a load runs, the button cannot be tapped to ask for another page.
            loadMoreButton.isEnabled = !loading
        }
        viewModel.error.observe(viewLifecycleOwner) { showState(emptyView, loadMoreButton) }

        loadMoreButton.setOnClickListener { viewModel.loadMoreHistory() }

        // The ViewModel outlives the view: coming back to the screen shows what was loaded.
        if (viewModel.charges.value == null) {
            viewModel.loadHistory()
        }
    }

    /** The error (e.g. not logged in) takes the place of the empty text. */
    private fun showState(emptyView: TextView, loadMoreButton: Button) {
        // Reads the current LiveData values instead of an observer argument, so the result is the
        // same whichever observer calls it. Example: charges = [] and error = null shows the
        // no-history text and hides the button. Three charges with an error set shows the error
        // text and keeps the button visible.
        val charges = viewModel.charges.value
        val error = viewModel.error.value
        emptyView.text = error ?: getString(R.string.no_charging_history)
        // Null charges means nothing has loaded yet. Then the empty text stays hidden unless there
        // is an error, so "no history" is not claimed before the first answer.
        emptyView.visibility = if (error != null || charges?.isEmpty() == true) View.VISIBLE else View.GONE
        loadMoreButton.visibility = if (charges.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
