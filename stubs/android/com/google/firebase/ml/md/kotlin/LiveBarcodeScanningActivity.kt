// Stand-in for the ML Kit barcode scanner activity, which needs a camera: this host has none. It
// reads the text that the start's `scan` step holds before the camera, once, and finishes; with
// none it scans nothing and answers cancelled. A scan's text comes back as the real one returns it:
// an app.scanner.QrCodeResult under "QR_CODE_RAW_DATA".
package com.google.firebase.ml.md.kotlin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.scanner.QrCodeResult

class LiveBarcodeScanningActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = scannedText
        scannedText = null
        if (text == null) setResult(RESULT_CANCELED)
        else setResult(RESULT_OK, Intent().putExtra("QR_CODE_RAW_DATA", QrCodeResult(text)))
        finish()
    }

    companion object {
        /** The QR code's text before the camera, or null for none. */
        @JvmField
        var scannedText: String? = null
    }
}
