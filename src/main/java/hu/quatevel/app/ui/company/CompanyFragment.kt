/*
 * Shows the company's name and sub-user count from CompanyViewModel, and opens the users list or
 * the company charging history in its own place. Collectors tied to the view lifecycle fill the
 * texts and toast errors. showCompanyScreen swaps the calling fragment out and keeps a way back,
 * and the other company screens use it as well.
 */
package hu.quatevel.app.ui.company

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import hu.quatevel.app.R
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Cég (nav_company): the company's name and sub-user count, and the way to its users and its
 * charging history.
 */
@AndroidEntryPoint
class CompanyFragment : Hilt_CompanyFragment() {

    private val viewModel: CompanyViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_company, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val companyNameTextView = view.findViewById<TextView>(R.id.companyNameTextView)
        val userCountTextView = view.findViewById<TextView>(R.id.userCountTextView)

        viewLifecycleOwner.lifecycleScope.launch {
            // A null value means nothing has loaded yet, so the layout's own text stays instead of
            // being overwritten.
            viewModel.companyInfo.collect { info ->
                info ?: return@collect
                Timber.d("Company info shown: ${info.companyName}")
                companyNameTextView.text = info.companyName
                userCountTextView.text = getString(R.string.sub_users_count, info.subuserCount)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.error.collect { error ->
                error?.let { Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show() }
            }
        }

        view.findViewById<View>(R.id.btn_manage_users).setOnClickListener { showCompanyScreen(CompanyUsersFragment()) }
        view.findViewById<View>(R.id.btn_view_charging_history).setOnClickListener {
            showCompanyScreen(CompanyUserChargingHistoryFragment())
        }

        // The view model outlives the view, so after back returns here the held info is shown
        // again without a second request.
        if (viewModel.companyInfo.value == null) viewModel.loadCompanyInfo()
    }
}

/**
 * Shows the next company screen in this fragment's place (the navigation graph names only
 * nav_company); back returns here.
 */
internal fun Fragment.showCompanyScreen(next: Fragment) {
    // A fragment placed in a container carries that container's id, so next takes exactly this
    // fragment's slot; addToBackStack(null) lets back pop next and restore this fragment.
    parentFragmentManager.beginTransaction()
        .replace(id, next)
        .addToBackStack(null)
        .commit()
}
