package app.dates

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates of the fines responses ("fineDate", "discountUntil"): day.month.year.
 */
object DateFormats {

    @JvmField
    val DATE_FORMAT = SimpleDateFormat("dd.MM.yyyy", Locale.US)

    /** The date as a calendar in the default time zone. */
    @JvmStatic
    fun toCalendar(date: Date): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return calendar
    }
}
