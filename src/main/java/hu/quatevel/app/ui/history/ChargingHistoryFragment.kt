package hu.quatevel.app.ui.history

import dagger.hilt.android.AndroidEntryPoint

/**
 * The charging history under the name the DI graph gives it: the same screen as HistoryFragment
 * (nav_history), over HistoryViewModel.
 */
@AndroidEntryPoint
class ChargingHistoryFragment : Hilt_ChargingHistoryFragment()
