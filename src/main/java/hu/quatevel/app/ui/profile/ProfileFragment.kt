package hu.quatevel.app.ui.profile

import dagger.hilt.android.AndroidEntryPoint
import hu.quatevel.app.data.local.PreferencesManager
import javax.inject.Inject

@AndroidEntryPoint
class ProfileFragment : Hilt_ProfileFragment() {

    @Inject
    lateinit var preferencesManager: PreferencesManager
}
