/*
 * Lists the company's sub-users from CompanySubusersViewModel, filters them locally by the search
 * text, and offers add, RFID edit, per-user history and delete through dialogs. Both the search
 * field and the subusers flow end in showSubusers, which filters the latest list by the stored
 * query, so a fresh list keeps the current filter. Each success message from the view model is
 * toasted and cleared, and then the whole list is reloaded. Per-user history opens through
 * showCompanyScreen, and back returns here.
 */
package hu.quatevel.app.ui.company

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import hu.quatevel.app.R
import hu.quatevel.app.data.model.Subuser
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Céges felhasználók: the company's sub-users; add one by e-mail, and for a tapped one set the
 * RFID tag, view its charges or delete it.
 */
@AndroidEntryPoint
class CompanyUsersFragment : Hilt_CompanyUsersFragment() {

    private val viewModel: CompanySubusersViewModel by viewModels()
    /**
     * Tapping a row opens the action dialog for that sub-user.
     */
    private val adapter = SubusersAdapter { subuser -> showSubuserActions(subuser) }
    /**
     * Kept in the fragment so showSubusers can reapply the filter when a new list arrives, without
     * reading the search field.
     */
    private var query = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_company_users, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.usersRecyclerView)
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        view.findViewById<EditText>(R.id.searchEditText).doAfterTextChanged {
            // A null Editable counts as an empty query, which shows the full list.
            query = it?.toString().orEmpty()
            showSubusers()
        }
        view.findViewById<View>(R.id.addUserFab).setOnClickListener { showAddDialog() }

        viewLifecycleOwner.lifecycleScope.launch {
            // The emitted list is not used directly; showSubusers reads subusers.value, the flow's
            // current list.
            viewModel.subusers.collect { showSubusers() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.isLoading.collect { progressBar.visibility = if (it) View.VISIBLE else View.GONE }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.error.collect { error ->
                error?.let { Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show() }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.operationSuccess.collect { message ->
                message ?: return@collect
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
                // Clearing comes before reloading, so a later collection of the flow does not see
                // the same message and start another toast and reload.
                viewModel.clearSuccessMessage()
                viewModel.loadSubusers()
            }
        }

        // Runs on every view creation, including a return from the back stack, so the list is
        // always fetched again.
        viewModel.loadSubusers()
    }

    /** The list narrowed by the search text: name, e-mail or RFID tag. */
    private fun showSubusers() {
        // A blank query keeps every sub-user; for example, three spaces count as blank and show
        // the whole list. Anything else goes to Subuser.matchesSearch.
        val shown = viewModel.subusers.value.filter { subuser -> query.isBlank() || subuser.matchesSearch(query) }
        adapter.submitList(shown)
        // The view may already be gone when this runs, so the lookup goes through view? and then
        // does nothing.
        view?.findViewById<TextView>(R.id.emptyView)?.visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun showAddDialog() {
        val input = EditText(requireContext()).apply {
            setHint(R.string.email)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.add_user)
            .setView(input)
            .setPositiveButton(R.string.add_user) { _, _ ->
                val email = input.text.toString().trim()
                // Input that is empty after trimming makes no request; any other text is sent as
                // typed, with no format check here.
                if (email.isNotEmpty()) viewModel.addSubuser(email)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun showSubuserActions(subuser: Subuser) {
        Timber.d("Sub-user tapped: ${subuser.id}")
        val actions = arrayOf(
            getString(R.string.rfid_tag),
            getString(R.string.view_sub_user_charging_history),
            getString(R.string.delete)
        )
        AlertDialog.Builder(requireContext())
            .setTitle(subuser.username)
            .setItems(actions) { _, which ->
                when (which) {
                    0 -> showRfidDialog(subuser)
                    // newInstance puts the id in the arguments, so the history screen loads only
                    // this sub-user's charges.
                    1 -> showCompanyScreen(CompanyUserChargingHistoryFragment.newInstance(subuser.id))
                    2 -> viewModel.deleteSubuser(subuser.id)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun showRfidDialog(subuser: Subuser) {
        val input = EditText(requireContext()).apply {
            setHint(R.string.rfid_tag)
            // The current tag is prefilled, so saving without edits sends the same value back.
            setText(subuser.rfidTag)
        }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.rfid_tag)
            .setView(input)
            .setPositiveButton(R.string.save) { _, _ ->
                viewModel.updateSubuserRfid(subuser.id, input.text.toString().trim())
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
