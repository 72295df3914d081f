/*
 * Binds the profile screen to two ViewModels. ProfileViewModel supplies the user data, the charge
 * list, the loading state and one-shot error and success messages. AuthViewModel carries out log
 * out and reports it through loggedOut. Messages are shown as toasts and then cleared in the
 * ViewModel. The biometric switch has no ViewModel and reads and writes PreferencesManager
 * directly. A finished log out starts LoginActivity in a new task and finishes the host activity.
 */
package hu.quatevel.app.ui.profile

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import hu.quatevel.app.R
import hu.quatevel.app.data.local.PreferencesManager
import hu.quatevel.app.ui.auth.AuthViewModel
import hu.quatevel.app.ui.auth.LoginActivity
import javax.inject.Inject

/**
 * Profil (nav_profile): the user's data and last charges, password change, saved-credential
 * (biometric) login on/off, log out.
 */
@AndroidEntryPoint
class ProfileFragment : Hilt_ProfileFragment() {

    /**
     * Field-injected in onAttach by Hilt_ProfileFragment, so it is ready before onViewCreated
     * reads it.
     */
    @Inject
    lateinit var preferencesManager: PreferencesManager

    companion object {
        private const val TAG = "ProfileFragment"
    }

    private val viewModel: ProfileViewModel by viewModels()
    /**
     * Scoped to this fragment, not to the activity, so this loggedOut only reflects logout calls
     * made on this screen.
     */
    private val authViewModel: AuthViewModel by viewModels()
    private val adapter = ChargeHistoryAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        val nameTextView = view.findViewById<TextView>(R.id.nameTextView)
        val emailTextView = view.findViewById<TextView>(R.id.emailTextView)
        val balanceTextView = view.findViewById<TextView>(R.id.balanceTextView)
        val rfidTextView = view.findViewById<TextView>(R.id.rfidTextView)
        val companyNameTextView = view.findViewById<TextView>(R.id.companyNameTextView)
        val newPasswordEditText = view.findViewById<EditText>(R.id.newPasswordEditText)
        val confirmPasswordEditText = view.findViewById<EditText>(R.id.confirmPasswordEditText)
        val changePasswordButton = view.findViewById<Button>(R.id.changePasswordButton)
        val biometricSwitch = view.findViewById<CompoundButton>(R.id.biometricSwitch)
        val noHistoryTextView = view.findViewById<TextView>(R.id.noHistoryTextView)
        val historyRecyclerView = view.findViewById<RecyclerView>(R.id.historyRecyclerView)

        historyRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        historyRecyclerView.adapter = adapter

        viewModel.userInfo.observe(viewLifecycleOwner) { user ->
            nameTextView.text = user.name ?: user.user
            emailTextView.text = user.email
            // Takes balance, then egyenleg, then 0, and %.0f rounds to whole forints, e.g. 1234.6
            // shows as 1235 Ft. The number uses the default locale's format.
            balanceTextView.text = "${getString(R.string.account_balance)}: %.0f Ft".format(user.balance ?: user.egyenleg ?: 0f)
            // Shows "-" when neither RFID field has a value.
            rfidTextView.text = "${getString(R.string.rfid_tag)}: ${user.rfidTag ?: user.rfid_tag ?: "-"}"
            companyNameTextView.text = "${getString(R.string.company_name)}: ${user.companyName}"
            // With a null company name the text reads "null", but this line hides the row in that
            // case, so it is not seen.
            companyNameTextView.visibility = if (user.companyName.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        viewModel.chargingHistory.observe(viewLifecycleOwner) { charges ->
            adapter.submitList(charges)
            noHistoryTextView.visibility = if (charges.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            progressBar.visibility = if (loading) View.VISIBLE else View.GONE
            changePasswordButton.isEnabled = !loading
        }
        viewModel.error.observe(viewLifecycleOwner) { error ->
            error ?: return@observe
            Toast.makeText(requireContext(), error, Toast.LENGTH_LONG).show()
            // Clearing after the toast keeps it from showing again when a recreated view
            // subscribes and the LiveData hands it its latest value.
            viewModel.clearError()
        }
        viewModel.success.observe(viewLifecycleOwner) { message ->
            message ?: return@observe
            // The password fields are emptied only on success, so after an error the typed input
            // stays for correction.
            newPasswordEditText.text = null
            confirmPasswordEditText.text = null
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
            viewModel.clearSuccess()
        }
        authViewModel.loggedOut.observe(viewLifecycleOwner) { loggedOut ->
            if (loggedOut != true) return@observe
            startActivity(Intent(requireContext(), LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            requireActivity().finish()
        }

        changePasswordButton.setOnClickListener {
            // Both fields are passed exactly as typed; the fragment does no checking of its own.
            viewModel.changePassword(newPasswordEditText.text.toString(), confirmPasswordEditText.text.toString())
        }

        // Saved-credential login: the login screen stores e-mail and password; they survive a log
        // out only while this is on (PreferencesManager.clearAll).
        biometricSwitch.isChecked = preferencesManager.isBiometricEnabled
        // The listener is set after isChecked is assigned, so loading the stored value does not
        // fire it and write the value back.
        biometricSwitch.setOnCheckedChangeListener { _, checked ->
            Log.d(TAG, "biometric login: $checked")
            preferencesManager.isBiometricEnabled = checked
            // Only switching on gives a toast; switching off is silent.
            if (checked) Toast.makeText(requireContext(), R.string.biometric_enabled, Toast.LENGTH_SHORT).show()
        }

        // Navigation does not happen here; it waits for the loggedOut observer above.
        view.findViewById<Button>(R.id.logoutButton).setOnClickListener { authViewModel.logout() }
    }
}
