package hu.quatevel.app.ui.history

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class HistoryFragment : Hilt_HistoryFragment()
