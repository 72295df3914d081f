package hu.quatevel.app.ui.company

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class CompanyUsersFragment : Hilt_CompanyUsersFragment()
