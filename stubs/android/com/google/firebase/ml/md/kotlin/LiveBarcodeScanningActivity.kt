// Stand-in for the ML Kit barcode scanner activity, which needs a camera: this host has none, so it
// scans nothing and finishes at once. A scan's text comes back as the real one returns it:
// an app.scanner.QrCodeResult under "QR_CODE_RAW_DATA".
package com.google.firebase.ml.md.kotlin

import android.app.Activity
import android.os.Bundle

class LiveBarcodeScanningActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }
}
