package dates

import java.text.SimpleDateFormat
import java.util.Locale

object DateUtils {
    /** Date and time a payment was made, as stored in the payment history. */
    @JvmField
    val payDateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
}
