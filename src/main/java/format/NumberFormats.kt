/*
 * Provides one shared DecimalFormatSymbols with comma decimals and space-separated digit groups.
 */
package format

import java.text.DecimalFormatSymbols
import java.util.Locale

object NumberFormats {
    val symbols: DecimalFormatSymbols = DecimalFormatSymbols(Locale.ENGLISH).apply {
        decimalSeparator = ','
        groupingSeparator = ' '
    }
}
