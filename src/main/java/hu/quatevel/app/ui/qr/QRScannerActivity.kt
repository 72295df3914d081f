package hu.quatevel.app.ui.qr

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class QRScannerActivity : Hilt_QRScannerActivity()
