package hu.quatevel.app.ui.auth

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RegisterActivity : Hilt_RegisterActivity()
