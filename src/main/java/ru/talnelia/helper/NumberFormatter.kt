package ru.talnelia.helper

/**
 * Plate and licence numbers spaced for display.
 */
object NumberFormatter {

    /** "A123BC" → "A 123 BC"; text of another shape is returned as given. */
    @JvmStatic
    fun formatCarNumber(number: String?): String {
        if (number == null) return ""
        val match = Regex("^(\\D)(\\d{3})(\\D{2})$").find(number) ?: return number
        return match.groupValues.drop(1).joinToString(" ")
    }

    /** "1234567890" → "12 34 567890"; text of another length is returned as given. */
    @JvmStatic
    fun formatDriverLicense(number: String?): String {
        if (number == null) return ""
        if (number.length != 10) return number
        return number.substring(0, 2) + " " + number.substring(2, 4) + " " + number.substring(4)
    }
}
