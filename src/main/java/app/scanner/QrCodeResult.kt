package app.scanner

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Text read from a scanned QR code, returned by the scanner under "QR_CODE_RAW_DATA".
 */
@Parcelize
class QrCodeResult(@JvmField val rawValue: String) : Parcelable
