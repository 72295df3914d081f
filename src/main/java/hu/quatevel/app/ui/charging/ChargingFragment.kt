package hu.quatevel.app.ui.charging

import dagger.hilt.android.AndroidEntryPoint
import hu.quatevel.app.data.local.PreferencesManager
import javax.inject.Inject

@AndroidEntryPoint
class ChargingFragment : Hilt_ChargingFragment() {

    @Inject
    lateinit var preferencesManager: PreferencesManager
}
