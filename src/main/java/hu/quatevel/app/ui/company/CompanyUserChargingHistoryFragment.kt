package hu.quatevel.app.ui.company

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CompanyUserChargingHistoryFragment : Hilt_CompanyUserChargingHistoryFragment()
