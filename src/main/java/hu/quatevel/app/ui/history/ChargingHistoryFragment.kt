package hu.quatevel.app.ui.history

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ChargingHistoryFragment : Hilt_ChargingHistoryFragment()
